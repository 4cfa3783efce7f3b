// Stand-in for the host: SignText — the four lines, colour and glow of one side of a sign (immutable).
package net.minecraft.world.level.block.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.DyeColor;

public class SignText {
    public final Component[] messages;
    public final DyeColor color;
    public final boolean glowing;
    public SignText() { this(new Component[] {Component.m_237119_(), Component.m_237119_(), Component.m_237119_(), Component.m_237119_()}, DyeColor.BLACK, false); }
    public SignText(Component[] messages, DyeColor color, boolean glowing) { this.messages = messages; this.color = color; this.glowing = glowing; }
    public SignText m_276913_(int line, Component text) { Component[] m = messages.clone(); m[line] = text; return new SignText(m, color, glowing); }
    /**
     * Ignores filtered and keeps one set of lines, where the host keeps raw and filtered lines
     * apart.
     */
    public Component m_277138_(int line, boolean filtered) { return messages[line]; }
    public SignText m_276901_(DyeColor c) { return new SignText(messages, c, glowing); }
    public SignText m_277132_(boolean glow) { return new SignText(messages, color, glow); }
}
