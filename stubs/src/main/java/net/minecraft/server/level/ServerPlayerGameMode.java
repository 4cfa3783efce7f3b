// Stand-in for the host: ServerPlayerGameMode — a server player's game mode; changing it sets the player's abilities.
package net.minecraft.server.level;

import net.minecraft.world.level.GameType;

public class ServerPlayerGameMode {
    public final ServerPlayer f_9245_;
    public GameType f_9247_ = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
    }

    public GameType m_9290_() { return f_9247_; }

    public boolean m_143473_(GameType type) {
        if (type == f_9247_) return false;
        f_9247_ = type;
        f_9245_.m_150110_().f_35937_ = type == GameType.CREATIVE;
        f_9245_.m_150110_().f_35934_ = type == GameType.CREATIVE || type == GameType.SPECTATOR;
        return true;
    }
}
