// Stand-in for the host: ClientboundSetSubtitleTextPacket (skeleton).
package net.minecraft.network.protocol.game;

import net.minecraft.network.chat.MutableComponent;

public class ClientboundSetSubtitleTextPacket {
    public ClientboundSetSubtitleTextPacket() { }
    public ClientboundSetSubtitleTextPacket(MutableComponent a0) { }
}
