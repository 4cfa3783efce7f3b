// Stand-in for the host: ServerOpList (skeleton).
package net.minecraft.server.players;

import com.mojang.authlib.GameProfile;

public class ServerOpList {
    public ServerOpList() { }
    public void m_11381_(ServerOpListEntry a0) { }
    public void m_11393_(GameProfile a0) { }
}
