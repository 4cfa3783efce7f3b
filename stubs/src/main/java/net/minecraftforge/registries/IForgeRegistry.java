// Stand-in for the host: IForgeRegistry (skeleton).
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EntityType;

public interface IForgeRegistry<T> {
    default ResourceLocation getKey(EntityType<?> a0) { return null; }
}
