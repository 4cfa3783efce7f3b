// Stand-in for the host: PacketFlow, the direction of the packets a connection receives.
package net.minecraft.network.protocol;

public enum PacketFlow {
    /**
     * Only SERVERBOUND here, while Minecraft's enum also has CLIENTBOUND.
     */
    SERVERBOUND
}
