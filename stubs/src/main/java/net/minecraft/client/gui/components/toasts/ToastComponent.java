// Stand-in for the host: ToastComponent (the toast pop-ups; none are ever shown, so clearing does nothing).
package net.minecraft.client.gui.components.toasts;

public class ToastComponent {
    public void m_94919_() { }
}
