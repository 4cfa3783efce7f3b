// Stand-in for the host: Packet, what the server sends to a client.
package net.minecraft.network.protocol;

/**
 * Declares no write or handle method, unlike Minecraft's Packet.
 */
public interface Packet<T> {
}
