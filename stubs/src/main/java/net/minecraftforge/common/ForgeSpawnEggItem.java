// Stand-in for the host: ForgeSpawnEggItem (skeleton).
package net.minecraftforge.common;

import net.minecraft.world.item.Item;

public class ForgeSpawnEggItem {
    public ForgeSpawnEggItem() { }
    public ForgeSpawnEggItem(Object a0, float a1, float a2, Item.Properties a3) { }
}
