// Stand-in for the host: GuiGraphics (skeleton).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public GuiGraphics() { }
    public int m_280430_(Font a0, Object a1, int a2, int a3, float a4) { return 0; }
    public void m_280509_(int a0, int a1, int a2, int a3, int a4) { }
    public void m_280554_(Font a0, Component a1, int a2, int a3, int a4, float a5) { }
    public void m_280653_(Font a0, Component a1, int a2, int a3, float a4) { }
}
