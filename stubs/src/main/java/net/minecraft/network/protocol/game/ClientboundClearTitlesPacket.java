// Stand-in for the host: ClientboundClearTitlesPacket, clears the title (and resets its times).
package net.minecraft.network.protocol.game;

import net.minecraft.network.protocol.Packet;

public record ClientboundClearTitlesPacket(boolean resetTimes) implements Packet<Object> {
}
