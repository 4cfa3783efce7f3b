// Stand-in for the host: FormattedCharSequence (skeleton).
package net.minecraft.util;

import net.minecraft.network.chat.Style;

public interface FormattedCharSequence {
    static FormattedCharSequence m_13714_(String a0, Style a1) { return null; }
}
