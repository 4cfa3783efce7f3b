// Stand-in for the host: FakePlayer (skeleton).
package net.minecraftforge.common.util;

import net.minecraft.server.level.ServerPlayer;

public class FakePlayer extends ServerPlayer {
    public FakePlayer() { }
}
