// Stand-in for the host: Container (skeleton).
package net.minecraft.world;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

public interface Container {
    default int m_18947_(Item a0) { return 0; }
    default void m_6211_() { }
    default int m_6643_() { return 0; }
    default void m_6836_(int a0, ItemStack a1) { }
    default boolean m_7983_() { return false; }
    default ItemStack m_8020_(int a0) { return null; }
}
