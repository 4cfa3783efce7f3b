// Stand-in for the host: ServerOpList, the server's operators by profile.
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;
import java.util.LinkedHashMap;
import java.util.Map;

public class ServerOpList {
    /**
     * Keyed by profile, where Minecraft keys operators by UUID.
     */
    public final Map<GameProfile, ServerOpListEntry> entries = new LinkedHashMap<>();

    public void m_11381_(ServerOpListEntry entry) { entries.put(entry.profile, entry); }
    public void m_11393_(GameProfile profile) { entries.remove(profile); }
    public ServerOpListEntry m_11388_(GameProfile profile) { return entries.get(profile); }
}
