// Stand-in for the host: GameType (skeleton).
package net.minecraft.world.level;


public enum GameType {
    ;
    public String m_46405_() { return null; }
}
