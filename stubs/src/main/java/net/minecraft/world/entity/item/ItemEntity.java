// Stand-in for the host: ItemEntity (skeleton).
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class ItemEntity extends Entity {
    public ItemEntity() { }
    public ItemEntity(ServerLevel a0, double a1, double a2, double a3, ItemStack a4) { }
    public void m_32010_(int a0) { }
    public void m_32045_(ItemStack a0) { }
    public void m_32052_(UUID a0) { }
    public ItemStack m_32055_() { return null; }
    public int m_32059_() { return 0; }
    public void m_32061_() { }
    public boolean m_32063_() { return false; }
}
