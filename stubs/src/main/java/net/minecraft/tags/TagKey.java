// Stand-in for the host: TagKey (skeleton).
package net.minecraft.tags;

import net.minecraft.resources.ResourceLocation;

public class TagKey<T> {
    public TagKey() { }
    public static TagKey<?> m_203882_(Object a0, ResourceLocation a1) { return null; }
}
