// Stand-in for the host: NetworkEvent (skeleton).
package net.minecraftforge.network;

import net.minecraft.server.level.ServerPlayer;

public class NetworkEvent {
    public NetworkEvent() { }
    public static class Context {
        public Context() { }
        public ServerPlayer getSender() { return null; }
        public void setPacketHandled(boolean a0) { }
    }
}
