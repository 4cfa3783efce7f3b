// Stand-in for the host: ClientboundSetTitlesAnimationPacket (skeleton).
package net.minecraft.network.protocol.game;


public class ClientboundSetTitlesAnimationPacket {
    public ClientboundSetTitlesAnimationPacket() { }
    public ClientboundSetTitlesAnimationPacket(int a0, int a1, int a2) { }
}
