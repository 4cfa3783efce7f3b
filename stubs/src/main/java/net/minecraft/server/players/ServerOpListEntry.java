// Stand-in for the host: ServerOpListEntry (skeleton).
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

public class ServerOpListEntry {
    public ServerOpListEntry() { }
    public ServerOpListEntry(GameProfile a0, int a1, boolean a2) { }
}
