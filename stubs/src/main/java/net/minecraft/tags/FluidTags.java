// Stand-in for the host: FluidTags (skeleton).
package net.minecraft.tags;

import net.minecraft.world.level.material.Fluid;

public class FluidTags {
    public FluidTags() { }
    public static TagKey<Fluid> WATER;
}
