// Stand-in for the host: ItemLike (skeleton).
package net.minecraft.world.level;

import net.minecraft.world.item.Item;

public interface ItemLike {
    default Item m_5456_() { return null; }
}
