// Stand-in for the host: FormattedCharSequence, styled text ready to draw (kept as its plain text and style).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

/**
 * Keeps one text and one style, unlike Minecraft's per-character visitor interface.
 */
public interface FormattedCharSequence {
    String text();
    default Style style() { return Style.f_131099_; }

    static FormattedCharSequence m_13714_(String text, Style style) {
        return new FormattedCharSequence() {
            public String text() { return text; }
            public Style style() { return style; }
        };
    }
}
