// Stand-in for the host: GuiGraphics (draws nothing; drawString returns where the text would end).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class GuiGraphics {
    public int m_280430_(Font font, Component text, int x, int y, int color) { return x + font.m_92852_(text); }
    public void m_280509_(int x1, int y1, int x2, int y2, int color) { }
    public void m_280554_(Font font, Component text, int x, int y, int width, int color) { }
    public void m_280653_(Font font, Component text, int x, int y, int color) { }
}
