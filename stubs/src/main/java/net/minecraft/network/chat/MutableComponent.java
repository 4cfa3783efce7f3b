// Stand-in for the host: MutableComponent (skeleton).
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    public MutableComponent() { }
    public String getString() { return null; }
    public MutableComponent m_130940_(ChatFormatting a0) { return null; }
    public MutableComponent withStyle(ChatFormatting a0) { return m_130940_(a0); }
    public MutableComponent m_130944_(ChatFormatting a0, ChatFormatting a1) { return null; }
    public MutableComponent m_130946_(String a0) { return null; }
    public MutableComponent m_7220_(Object a0) { return null; }
}
