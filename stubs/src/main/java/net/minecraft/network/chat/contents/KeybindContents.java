// Stand-in for the host: KeybindContents, a component naming a key mapping (shown through the language table).
package net.minecraft.network.chat.contents;

import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;

public record KeybindContents(String name) implements ComponentContents {
    public String text() { return Language.m_128107_().m_6834_(name); }
}
