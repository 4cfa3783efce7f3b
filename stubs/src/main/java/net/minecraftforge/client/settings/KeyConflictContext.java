// Stand-in for the host: KeyConflictContext (when a key mapping is live, e.g. only in game with no screen open).
package net.minecraftforge.client.settings;

public enum KeyConflictContext {
    IN_GAME
}
