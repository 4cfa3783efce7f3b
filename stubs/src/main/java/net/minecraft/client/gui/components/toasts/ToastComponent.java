// Stand-in for the host: ToastComponent (skeleton).
package net.minecraft.client.gui.components.toasts;


public class ToastComponent {
    public ToastComponent() { }
    public void m_94919_() { }
}
