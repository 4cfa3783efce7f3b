// Stand-in for the host: ServerGamePacketListenerImpl (skeleton).
package net.minecraft.server.network;


public class ServerGamePacketListenerImpl {
    public ServerGamePacketListenerImpl() { }
    public void m_9829_(Object a0) { }
}
