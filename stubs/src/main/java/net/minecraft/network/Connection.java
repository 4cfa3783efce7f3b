// Stand-in for the host: Connection, a player's link to the server (Forge's channel asks whether it is the client's, see StandInNetwork).
package net.minecraft.network;

import net.minecraft.network.protocol.PacketFlow;

public class Connection {
    /**
     * The flow is ignored here; vanilla keeps it as the connection's receiving side.
     */
    public Connection(PacketFlow receiving) {
    }
}
