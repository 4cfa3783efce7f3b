// Stand-in for the host: FakePlayerFactory (skeleton).
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;
import net.minecraft.server.level.ServerLevel;

public class FakePlayerFactory {
    public FakePlayerFactory() { }
    public static FakePlayer get(ServerLevel a0, GameProfile a1) { return null; }
}
