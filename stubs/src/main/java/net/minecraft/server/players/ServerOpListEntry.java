// Stand-in for the host: ServerOpListEntry, an operator's profile and permission level.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

public class ServerOpListEntry {
    public final GameProfile profile;
    public final int level;

    public ServerOpListEntry(GameProfile profile, int level, boolean bypassesPlayerLimit) {
        // bypassesPlayerLimit is dropped; Minecraft keeps it.
        this.profile = profile; this.level = level;
    }
    public int m_11644_() { return level; }
}
