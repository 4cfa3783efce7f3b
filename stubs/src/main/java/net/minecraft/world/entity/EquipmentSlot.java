// Stand-in for the host: EquipmentSlot (skeleton).
package net.minecraft.world.entity;


public enum EquipmentSlot {
    CHEST, FEET, HEAD, LEGS, MAINHAND;
    public EquipmentSlot.Type m_20743_() { return null; }
    public String m_20751_() { return null; }
    public enum Type {
        ARMOR;
    }
}
