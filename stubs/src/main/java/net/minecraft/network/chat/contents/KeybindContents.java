// Stand-in for the host: KeybindContents, a component naming a key mapping: shows the key it is bound to, else its name through the language table.
package net.minecraft.network.chat.contents;

import net.minecraft.client.KeyMapping;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.ComponentContents;

public record KeybindContents(String name) implements ComponentContents {
    public String text() {
        for (KeyMapping k : KeyMapping.ALL) if (k.name.equals(name)) return k.m_90863_().getString();
        return Language.m_128107_().m_6834_(name);
    }
}
