// Stand-in for the host: DyeableLeatherItem (skeleton).
package net.minecraft.world.item;


public interface DyeableLeatherItem {
    default void m_41115_(ItemStack a0, int a1) { }
}
