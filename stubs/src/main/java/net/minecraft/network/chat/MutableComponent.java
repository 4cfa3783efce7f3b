// Stand-in for the host: MutableComponent, a component whose style and siblings can be changed.
package net.minecraft.network.chat;

import java.util.ArrayList;
import java.util.List;
import net.minecraft.ChatFormatting;

public class MutableComponent implements Component {
    private final ComponentContents contents;
    private final List<Component> siblings;
    private Style style;

    public MutableComponent(ComponentContents contents, List<Component> siblings, Style style) { this.contents = contents; this.siblings = siblings; this.style = style; }
    public static MutableComponent m_237204_(ComponentContents contents) { return new MutableComponent(contents, new ArrayList<>(), Style.f_131099_); }
    public ComponentContents m_214077_() { return contents; }
    public List<Component> m_7360_() { return siblings; }
    public Style m_7383_() { return style; }
    public MutableComponent m_6270_(Style s) { this.style = s; return this; }
    public MutableComponent m_130940_(ChatFormatting f) { return m_6270_(style.m_131157_(f)); }
    public MutableComponent withStyle(ChatFormatting f) { return m_130940_(f); }
    public MutableComponent m_130944_(ChatFormatting... fs) { return m_6270_(style.m_131152_(fs)); }
    public MutableComponent m_130946_(String text) { return m_7220_(Component.m_237113_(text)); }
    public MutableComponent m_7220_(Component c) { siblings.add(c); return this; }
    public boolean equals(Object o) { return o instanceof MutableComponent c && c.contents.equals(contents) && c.style.equals(style) && c.siblings.equals(siblings); }
    public int hashCode() { return (contents.hashCode() * 31 + style.hashCode()) * 31 + siblings.hashCode(); }
    /**
     * Gives the plain text, unlike Minecraft's toString, which prints the contents with style and
     * siblings for debugging.
     */
    public String toString() { return getString(); }
}
