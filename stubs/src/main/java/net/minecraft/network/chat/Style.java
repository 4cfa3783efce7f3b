// Stand-in for the host: Style, a component's colour (a ChatFormatting name or #rrggbb) and format flags.
package net.minecraft.network.chat;

import net.minecraft.ChatFormatting;

/**
 * Holds only a colour string and five flags, while Minecraft's Style also carries font, insertion
 * and click and hover events, with the colour as a TextColor.
 */
public record Style(String color, Boolean bold, Boolean italic, Boolean underlined, Boolean strikethrough, Boolean obfuscated) {
    public static final Style f_131099_ = new Style(null, null, null, null, null, null);

    public boolean m_131179_() { return equals(f_131099_); }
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
}
