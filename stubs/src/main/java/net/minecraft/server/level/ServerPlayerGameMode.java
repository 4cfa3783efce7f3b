// Stand-in for the host: ServerPlayerGameMode (skeleton).
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    public ServerPlayerGameMode() { }
    public GameType m_9290_() { return null; }
}
