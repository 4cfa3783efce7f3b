// Stand-in for the host: DyeableLeatherItem — leather armour whose colour is kept in the stack's display tag.
package net.minecraft.world.item;

public interface DyeableLeatherItem {
    default void m_41115_(ItemStack stack, int color) { stack.m_41698_("display").m_128405_("color", color); }
}
