// Stand-in for the host: Font (skeleton).
package net.minecraft.client.gui;

import net.minecraft.network.chat.Component;

public class Font {
    public Font() { }
    public int m_239133_(Component a0, int a1) { return 0; }
    public String m_92834_(String a0, int a1) { return null; }
    public int m_92852_(Component a0) { return 0; }
    public int m_92895_(String a0) { return 0; }
}
