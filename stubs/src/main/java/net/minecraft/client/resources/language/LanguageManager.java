// Stand-in for the host: LanguageManager (the language code the player picked).
package net.minecraft.client.resources.language;

public class LanguageManager {
    public String selected;

    public LanguageManager(String selected) { this.selected = selected; }

    public String m_264236_() { return selected; }
}
