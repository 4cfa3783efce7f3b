// Stand-in for the host: Item (skeleton).
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.world.level.ItemLike;

public class Item implements ItemLike {
    public Item() { }
    public static Item m_41445_(int a0) { return null; }
    public Component m_41466_() { return null; }
    public String m_5524_() { return null; }
    public static class Properties {
        public Properties() { }
    }
}
