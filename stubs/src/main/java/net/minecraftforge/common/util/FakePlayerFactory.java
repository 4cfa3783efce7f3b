// Stand-in for the host: FakePlayerFactory, one cached FakePlayer per level and profile.
package net.minecraftforge.common.util;

import com.mojang.authlib.GameProfile;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import net.minecraft.server.level.ServerLevel;

public class FakePlayerFactory {
    /**
     * Entries are never removed here, while Forge drops a level's fake players when that level
     * unloads.
     */
    public static final Map<List<Object>, FakePlayer> CACHE = new ConcurrentHashMap<>();
    public static FakePlayer get(ServerLevel level, GameProfile profile) {
        return CACHE.computeIfAbsent(List.of(level, profile), k -> new FakePlayer(level, profile));
    }
}
