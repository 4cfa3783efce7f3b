// Stand-in for the host: ClientPacketListener (skeleton).
package net.minecraft.client.multiplayer;

import net.minecraft.network.Connection;

public class ClientPacketListener {
    public ClientPacketListener() { }
    public Connection m_104910_() { return null; }
    public void m_246175_(String a0) { }
}
