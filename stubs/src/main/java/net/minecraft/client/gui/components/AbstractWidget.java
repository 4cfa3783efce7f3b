// Stand-in for the host: AbstractWidget (skeleton).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.network.chat.MutableComponent;

public class AbstractWidget implements Renderable, GuiEventListener {
    public AbstractWidget() { }
    public boolean f_93623_;
    public int m_252907_() { return 0; }
    public void m_93666_(MutableComponent a0) { }
}
