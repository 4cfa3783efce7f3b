// Stand-in for the host: ResourceKey (skeleton).
package net.minecraft.resources;

import net.minecraft.core.Registry;
import net.minecraft.world.level.Level;

public class ResourceKey<T> {
    public ResourceKey() { }
    public ResourceLocation m_135782_() { return null; }
    public ResourceLocation location() { return m_135782_(); }
    public static ResourceKey<?> m_135785_(ResourceKey<Registry<Level>> a0, ResourceLocation a1) { return null; }
    public static ResourceKey<?> create(ResourceKey<Registry<Level>> a0, ResourceLocation a1) { return m_135785_(a0, a1); }
}
