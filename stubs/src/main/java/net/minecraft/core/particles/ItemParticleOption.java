// Stand-in for the host: ItemParticleOption (skeleton).
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

public class ItemParticleOption {
    public ItemParticleOption() { }
    public ItemParticleOption(ParticleType<ItemParticleOption> a0, ItemStack a1) { }
}
