// Stand-in for the host: IForgeRegistry, Forge's view of a game registry.
package net.minecraftforge.registries;

import net.minecraft.resources.ResourceLocation;

public interface IForgeRegistry<V> {
    ResourceLocation getKey(V value);
    void register(ResourceLocation key, V value);
}
