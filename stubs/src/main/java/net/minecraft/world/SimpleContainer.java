// Stand-in for the host: SimpleContainer (skeleton).
package net.minecraft.world;

import java.util.List;
import net.minecraft.nbt.ListTag;
import net.minecraft.world.item.ItemStack;

public class SimpleContainer implements Container {
    public SimpleContainer() { }
    public SimpleContainer(Object a0) { }
    public ItemStack m_19173_(ItemStack a0) { return null; }
    public List<ItemStack> m_19195_() { return null; }
    public void m_7797_(ListTag a0) { }
    public ListTag m_7927_() { return null; }
}
