// Stand-in for the host: Style, a component's colour (a ChatFormatting name or #rrggbb) and format flags.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

public record Style(String color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
    public static final Style f_131099_ = new Style(null, null, null, null, null, null);

    public boolean m_131179_() { return equals(f_131099_); }
    public boolean m_131154_() { return bold == Boolean.TRUE; }
    public boolean m_131161_() { return italic == Boolean.TRUE; }
    public boolean m_131171_() { return underlined == Boolean.TRUE; }
    public boolean m_131168_() { return strikethrough == Boolean.TRUE; }
    public boolean m_131176_() { return obfuscated == Boolean.TRUE; }
    public Style m_131140_(ChatFormatting c) { return new Style(c == null ? null : c.m_126666_(), bold, italic, underlined, strikethrough, obfuscated); }
    public Style m_131136_(Boolean v) { return new Style(color, v, italic, underlined, strikethrough, obfuscated); }
    public Style m_131155_(Boolean v) { return new Style(color, bold, v, underlined, strikethrough, obfuscated); }
    public Style m_131162_(Boolean v) { return new Style(color, bold, italic, v, strikethrough, obfuscated); }
    public Style m_131157_(ChatFormatting f) {
        return switch (f) {
            case BOLD -> m_131136_(true);
            case ITALIC -> m_131155_(true);
            case UNDERLINE -> m_131162_(true);
            case STRIKETHROUGH -> new Style(color, bold, italic, underlined, true, obfuscated);
            case OBFUSCATED -> new Style(color, bold, italic, underlined, strikethrough, true);
            case RESET -> f_131099_;
            default -> m_131140_(f);
        };
    }
    public Style m_131152_(ChatFormatting... fs) {
        Style s = this;
        for (ChatFormatting f : fs) s = s.m_131157_(f);
        return s;
    }
    public Style m_131146_(Style parent) {
        return new Style(color != null ? color : parent.color, bold != null ? bold : parent.bold, italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined, strikethrough != null ? strikethrough : parent.strikethrough, obfuscated != null ? obfuscated : parent.obfuscated);
    }
}
