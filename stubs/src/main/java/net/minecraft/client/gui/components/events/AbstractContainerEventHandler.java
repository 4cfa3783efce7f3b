// Stand-in for the host: AbstractContainerEventHandler (base of screens, which hold widgets, one of them focused).
package net.minecraft.client.gui.components.events;

public class AbstractContainerEventHandler implements GuiEventListener {
    public GuiEventListener focused;

    public GuiEventListener m_7222_() { return focused; }
    /**
     * Only stored here; Minecraft also switches the old and new listeners' focus.
     */
    public void m_7522_(GuiEventListener listener) { focused = listener; }
}
