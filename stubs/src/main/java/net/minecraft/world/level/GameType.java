// Stand-in for the host: GameType — a player's game mode.
package net.minecraft.world.level;

public enum GameType {
    SURVIVAL, CREATIVE, ADVENTURE, SPECTATOR;
    public String m_46405_() { return name().toLowerCase(); }
}
