// Stand-in for the host: LanguageManager (skeleton).
package net.minecraft.client.resources.language;


public class LanguageManager {
    public LanguageManager() { }
    public String m_264236_() { return null; }
}
