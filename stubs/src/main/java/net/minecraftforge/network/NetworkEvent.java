// Stand-in for the host: NetworkEvent.Context, what a packet handler gets: the sender and the receiving side's main thread.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.Executor;
import net.minecraft.server.level.ServerPlayer;
import org.slf4j.LoggerFactory;

public class NetworkEvent {
    public static class Context {
        private final ServerPlayer sender;
        private final Executor mainThread;
        public boolean handled;
        public Context(ServerPlayer sender, Executor mainThread) {
            this.sender = sender;
            this.mainThread = mainThread;
        }
        public ServerPlayer getSender() { return sender; }
        public void setPacketHandled(boolean handled) { this.handled = handled; }
        public CompletableFuture<Void> enqueueWork(Runnable work) {
            return CompletableFuture.runAsync(work, mainThread).exceptionally(t -> {
                LoggerFactory.getLogger(NetworkEvent.class).error("Packet work failed", t);
                return null;
            });
        }
    }
}
