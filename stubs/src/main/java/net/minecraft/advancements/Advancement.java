// Stand-in for the host: Advancement (skeleton).
package net.minecraft.advancements;

import net.minecraft.resources.ResourceLocation;

public class Advancement {
    public Advancement() { }
    public Advancement m_138319_() { return null; }
    public DisplayInfo m_138320_() { return null; }
    public ResourceLocation m_138327_() { return null; }
}
