// Stand-in for the host: EquipmentSlot — the hand and armour slots of a living entity.
package net.minecraft.world.entity;

/**
 * Slots carry no numeric index here, unlike Minecraft's, whose slots each report one.
 */
public enum EquipmentSlot {
    MAINHAND(Type.HAND, "mainhand"), OFFHAND(Type.HAND, "offhand"), FEET(Type.ARMOR, "feet"), LEGS(Type.ARMOR, "legs"),
    CHEST(Type.ARMOR, "chest"), HEAD(Type.ARMOR, "head");

    public final EquipmentSlot.Type f_20727_;
    public final String f_20730_;

    EquipmentSlot(EquipmentSlot.Type type, String name) {
        this.f_20727_ = type;
        this.f_20730_ = name;
    }

    public EquipmentSlot.Type m_20743_() { return f_20727_; }
    public String m_20751_() { return f_20730_; }

    public enum Type {
        HAND, ARMOR;
    }
}
