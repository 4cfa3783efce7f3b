// Stand-in for the host: ClientboundClearTitlesPacket (skeleton).
package net.minecraft.network.protocol.game;


public class ClientboundClearTitlesPacket {
    public ClientboundClearTitlesPacket() { }
    public ClientboundClearTitlesPacket(boolean a0) { }
}
