// Stand-in for the host: FakePlayer, a server player with no client, acting for a profile in a level.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Overrides nothing, unlike Forge's FakePlayer, which is invulnerable and ignores ticks and chat
 * messages.
 */
public class FakePlayer extends ServerPlayer {
    public FakePlayer(ServerLevel level, GameProfile profile) {
        super(level.m_7654_(), level, profile);
    }
}
