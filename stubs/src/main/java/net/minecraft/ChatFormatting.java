// Stand-in for the host: ChatFormatting (skeleton).
package net.minecraft;


public enum ChatFormatting {
    BOLD, DARK_AQUA, DARK_GRAY, DARK_PURPLE, DARK_RED, GOLD, GRAY, GREEN, ITALIC, LIGHT_PURPLE, RED, WHITE, YELLOW;
}
