// Stand-in for the host: EditBox (skeleton).
package net.minecraft.client.gui.components;

import net.minecraft.client.gui.Font;
import net.minecraft.network.chat.MutableComponent;

public class EditBox extends AbstractWidget {
    public EditBox() { }
    public EditBox(Font a0, int a1, int a2, int a3, int a4, MutableComponent a5) { }
    public void m_257771_(Object a0) { }
    public void m_94144_(String a0) { }
    public void m_94149_(Object a0) { }
    public String m_94155_() { return null; }
    public void m_94199_(int a0) { }
    public int m_94210_() { return 0; }
}
