// Stand-in for the host: AdvancementProgress (skeleton).
package net.minecraft.advancements;


public class AdvancementProgress {
    public AdvancementProgress() { }
    public boolean m_8193_() { return false; }
    public Iterable<String> m_8219_() { return null; }
}
