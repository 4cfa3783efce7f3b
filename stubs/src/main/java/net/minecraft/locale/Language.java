// Stand-in for the host: Language (skeleton).
package net.minecraft.locale;


public class Language {
    public Language() { }
    public static Language m_128107_() { return null; }
    public String m_6834_(String a0) { return null; }
}
