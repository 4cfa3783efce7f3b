// Stand-in for the host: GameTestServer (skeleton).
package net.minecraft.gametest.framework;


public class GameTestServer {
    public GameTestServer() { }
}
