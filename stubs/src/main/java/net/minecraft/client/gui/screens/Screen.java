// Stand-in for the host: Screen (a GUI screen; m_6575_ gives it the Minecraft, font and size then runs init, and renderables keeps the widgets added, for the start class to list and click).
package net.minecraft.client.gui.screens;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.Renderable;
import net.minecraft.client.gui.components.events.AbstractContainerEventHandler;
import net.minecraft.network.chat.Component;

public class Screen extends AbstractContainerEventHandler implements Renderable {
    public final Component f_96539_;
    public Minecraft f_96541_;
    public int f_96543_;
    public int f_96544_;
    public Font f_96547_;
    public final List<AbstractWidget> renderables = new ArrayList<>();

    public Screen(Component title) { f_96539_ = title; }

    public void m_6575_(Minecraft minecraft, int width, int height) {
        f_96541_ = minecraft;
        f_96547_ = minecraft.f_91062_;
        f_96543_ = width;
        f_96544_ = height;
        renderables.clear();
        m_7856_();
    }

    protected void m_7856_() { }

    /**
     * Minecraft also registers the widget as a child for input and narration; this stub only adds
     * it to renderables.
     */
    public <T extends AbstractWidget> T m_142416_(T widget) {
        renderables.add(widget);
        return widget;
    }

    public void m_280273_(GuiGraphics g) { }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) {
        for (AbstractWidget widget : renderables) widget.m_88315_(g, mouseX, mouseY, partialTick);
    }

    public void m_7379_() { f_96541_.m_91152_(null); }
}
