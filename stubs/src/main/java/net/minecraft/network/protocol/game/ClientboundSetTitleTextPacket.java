// Stand-in for the host: ClientboundSetTitleTextPacket (skeleton).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.MutableComponent;

public class ClientboundSetTitleTextPacket {
    public ClientboundSetTitleTextPacket() { }
    public ClientboundSetTitleTextPacket(MutableComponent a0) { }
}
