// Stand-in for the host: FluidState (skeleton).
package net.minecraft.world.level.material;

import net.minecraft.tags.TagKey;

public class FluidState {
    public FluidState() { }
    public boolean is(TagKey<Fluid> a0) { return false; }
    public boolean m_76178_() { return false; }
    public boolean isEmpty() { return m_76178_(); }
}
