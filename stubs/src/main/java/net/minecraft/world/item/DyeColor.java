// Stand-in for the host: DyeColor (skeleton).
package net.minecraft.world.item;


public enum DyeColor {
    BLACK, RED, WHITE;
}
