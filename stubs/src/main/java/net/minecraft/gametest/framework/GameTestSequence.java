// Stand-in for the host: GameTestSequence (skeleton).
package net.minecraft.gametest.framework;


public class GameTestSequence {
    public GameTestSequence() { }
    public void m_177543_() { }
    public GameTestSequence m_177544_(int a0) { return null; }
    public GameTestSequence m_177552_(Object a0) { return null; }
    public GameTestSequence m_177562_(Object a0) { return null; }
}
