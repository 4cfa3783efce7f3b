// Stand-in for the host: ChatFormatting, the legacy colour and format codes (§ + code).
package net.minecraft;

import java.util.Arrays;
import java.util.Locale;
import java.util.regex.Pattern;

public enum ChatFormatting {
    BLACK('0', 0x000000), DARK_BLUE('1', 0x0000AA), DARK_GREEN('2', 0x00AA00), DARK_AQUA('3', 0x00AAAA), DARK_RED('4', 0xAA0000),
    DARK_PURPLE('5', 0xAA00AA), GOLD('6', 0xFFAA00), GRAY('7', 0xAAAAAA), DARK_GRAY('8', 0x555555), BLUE('9', 0x5555FF),
    GREEN('a', 0x55FF55), AQUA('b', 0x55FFFF), RED('c', 0xFF5555), LIGHT_PURPLE('d', 0xFF55FF), YELLOW('e', 0xFFFF55),
    WHITE('f', 0xFFFFFF), OBFUSCATED('k', null), BOLD('l', null), STRIKETHROUGH('m', null), UNDERLINE('n', null),
    ITALIC('o', null), RESET('r', null);

    private static final Pattern STRIP = Pattern.compile("(?i)§[0-9A-FK-OR]");
    private final char code;
    private final Integer color;

    ChatFormatting(char code, Integer color) { this.code = code; this.color = color; }
    public char getChar() { return code; }
    public String m_126666_() { return name().toLowerCase(Locale.ROOT); }
    public boolean m_126661_() { return color == null && this != RESET; }
    public boolean m_126664_() { return color != null; }
    public Integer m_126665_() { return color; }
    public static ChatFormatting m_126657_(String name) {
        return name == null ? null : Arrays.stream(values()).filter(f -> f.m_126666_().equals(name.toLowerCase(Locale.ROOT))).findFirst().orElse(null);
    }
    public static ChatFormatting m_126645_(char code) {
        return Arrays.stream(values()).filter(f -> f.code == Character.toLowerCase(code)).findFirst().orElse(null);
    }
    public static String m_126649_(String s) { return s == null ? null : STRIP.matcher(s).replaceAll(""); }
    public String toString() { return "§" + code; }
}
