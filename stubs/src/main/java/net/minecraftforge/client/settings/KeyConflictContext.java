// Stand-in for the host: KeyConflictContext (skeleton).
package net.minecraftforge.client.settings;


public enum KeyConflictContext {
    IN_GAME;
}
