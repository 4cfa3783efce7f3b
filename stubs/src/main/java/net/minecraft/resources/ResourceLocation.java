// Stand-in for the host: ResourceLocation (skeleton).
package net.minecraft.resources;


public class ResourceLocation {
    public ResourceLocation() { }
    public ResourceLocation(String a0) { }
    public String m_135815_() { return null; }
    public static ResourceLocation m_135820_(String a0) { return null; }
    public static ResourceLocation tryParse(String a0) { return m_135820_(a0); }
    public String m_135827_() { return null; }
}
