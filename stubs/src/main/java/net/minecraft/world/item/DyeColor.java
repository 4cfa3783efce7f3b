// Stand-in for the host: DyeColor — the sixteen dye colours.
package net.minecraft.world.item;

public enum DyeColor {
    WHITE, ORANGE, MAGENTA, LIGHT_BLUE, YELLOW, LIME, PINK, GRAY, LIGHT_GRAY, CYAN, PURPLE, BLUE, BROWN, GREEN, RED, BLACK;
    public int m_41060_() { return ordinal(); }
    public String m_41065_() { return name().toLowerCase(); }
    /**
     * Ids out of range wrap, so 17 gives ORANGE, where vanilla gives WHITE.
     */
    public static DyeColor m_41053_(int id) { return values()[id & 15]; }
}
