// Stand-in for the host: ItemEntity — an item stack lying in the world: falls, ages (gone after 5 minutes), has a pickup delay, a thrower and an owner; players walking over it pick it up.
package net.minecraft.world.entity.item;

import java.util.UUID;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

public class ItemEntity extends Entity {
    public ItemStack item = ItemStack.f_41583_;
    public int age, pickupDelay;
    public UUID thrower, target;

    public ItemEntity(EntityType<? extends ItemEntity> type, Level level) {
        super(type, level);
    }

    public ItemEntity(Level level, double x, double y, double z, ItemStack stack) {
        this(EntityType.ITEM, level);
        m_6034_(x, y, z);
        m_146922_(f_19796_.m_188501_() * 360.0F);
        m_20334_(f_19796_.m_188500_() * 0.2D - 0.1D, 0.2D, f_19796_.m_188500_() * 0.2D - 0.1D);
        this.item = stack;
    }

    public void m_8119_() {
        super.m_8119_();
        if (item.m_41619_()) { m_146870_(); return; }
        // There is no infinite age (-32768) here, where the game never ages such an item.
        if (pickupDelay > 0 && pickupDelay != 32767) pickupDelay--;
        if (f_19824_ == null) travel();
        if (++age >= 6000) m_146870_();
    }

    public void m_6123_(Player player) {
        // The game lifts the owner lock in an item's last 200 ticks and fires a pickup event. The
        // stub does neither.
        if (level.f_46443_ || pickupDelay != 0 || target != null && !target.equals(player.m_20148_())) return;
        int count = item.m_41613_();
        if (player.m_150109_().m_36054_(item)) {
            player.m_7938_(this, count);
            if (item.m_41619_()) m_146870_();
        }
    }

    public ItemStack m_32055_() { return item; }
    public void m_32045_(ItemStack stack) { item = stack; }
    public int m_32059_() { return age; }
    public void m_32010_(int delay) { pickupDelay = delay; }
    public void m_32061_() { pickupDelay = 0; }
    public boolean m_32063_() { return pickupDelay > 0; }
    public void m_32052_(UUID thrower) { this.thrower = thrower; }
    public Component m_7755_() { return customName != null ? customName : item.m_41786_(); }

    public void m_7380_(CompoundTag tag) {
        tag.m_128405_("Age", age);
        tag.m_128405_("PickupDelay", pickupDelay);
        if (thrower != null) tag.m_128362_("Thrower", thrower);
        if (target != null) tag.m_128362_("Owner", target);
        if (!item.m_41619_()) tag.m_128365_("Item", item.m_41739_(new CompoundTag()));
    }

    public void m_7378_(CompoundTag tag) {
        age = tag.m_128451_("Age");
        pickupDelay = tag.m_128451_("PickupDelay");
        thrower = tag.m_128403_("Thrower") ? tag.m_128342_("Thrower") : null;
        target = tag.m_128403_("Owner") ? tag.m_128342_("Owner") : null;
        item = ItemStack.m_41712_(tag.m_128469_("Item"));
    }
}
