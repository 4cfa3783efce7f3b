// Stand-in for the host: GameTestAssertException, a failed game-test check (inside a wait it means "not yet").
package net.minecraft.gametest.framework;

public class GameTestAssertException extends RuntimeException {
    public GameTestAssertException(String message) { super(message); }
}
