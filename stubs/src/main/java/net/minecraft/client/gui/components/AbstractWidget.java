// Stand-in for the host: AbstractWidget (a screen widget's bounds, label, tooltip and active flag; click() clicks its middle as the start class's `:click` does).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.Component;

public class AbstractWidget implements Renderable, GuiEventListener {
    public int f_93620_;
    public int f_93621_;
    public int f_93618_;
    public int f_93619_;
    public Component f_93614_;
    public Tooltip tooltip;
    public boolean f_93623_ = true;
    public boolean f_93624_ = true;

    public AbstractWidget(int x, int y, int width, int height, Component message) {
        f_93620_ = x;
        f_93621_ = y;
        f_93618_ = width;
        f_93619_ = height;
        f_93614_ = message;
    }

    public void m_88315_(GuiGraphics g, int mouseX, int mouseY, float partialTick) { }
    public int m_252907_() { return f_93621_; }
    public void m_93666_(Component message) { f_93614_ = message; }
    public Component getMessage() { return f_93614_; }

    /**
     * No press sound plays here, while vanilla's widget click plays the button sound before
     * calling its click handler.
     */
    public boolean click() {
        if (!f_93623_ || !f_93624_) return false;
        m_5716_(f_93620_ + f_93618_ / 2.0, f_93621_ + f_93619_ / 2.0);
        return true;
    }

    public void m_5716_(double mouseX, double mouseY) { }
}
