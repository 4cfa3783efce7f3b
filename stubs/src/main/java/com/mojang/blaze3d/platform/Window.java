// Stand-in for the host: Window (the game window's size and GUI scale; resizing also resizes the main render target).
package com.mojang.blaze3d.platform;

import com.mojang.blaze3d.pipeline.RenderTarget;

public class Window {
    public final RenderTarget target;
    public int width;
    public int height;

    public Window(RenderTarget target) {
        this.target = target;
        m_166447_(target.f_83915_, target.f_83916_);
    }

    public void m_166447_(int width, int height) {
        this.width = target.f_83915_ = width;
        this.height = target.f_83916_ = height;
    }

    /**
     * Always the automatic scale; Minecraft's Window also honors the chosen GUI-scale option.
     */
    public int guiScale() {
        int scale = 1;
        while (width / (scale + 1) >= 320 && height / (scale + 1) >= 240) scale++;
        return scale;
    }

    public int getGuiScaledWidth() { return (width + guiScale() - 1) / guiScale(); }
    public int getGuiScaledHeight() { return (height + guiScale() - 1) / guiScale(); }
}
