// Stand-in for the host: ItemParticleOption, an item-break particle showing a given stack.
package net.minecraft.core.particles;

import net.minecraft.world.item.ItemStack;

public class ItemParticleOption implements ParticleOptions {
    private final ParticleType<ItemParticleOption> type;
    private final ItemStack itemStack;

    /**
     * Prints the stack's toString, where Minecraft writes the item id and its tag.
     */
    public ItemParticleOption(ParticleType<ItemParticleOption> type, ItemStack itemStack) { this.type = type; this.itemStack = itemStack; }
    public ParticleType<ItemParticleOption> m_6012_() { return type; }
    public String m_5942_() { return ParticleOptions.super.m_5942_() + " " + itemStack; }
}
