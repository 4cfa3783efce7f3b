// Stand-in for the host: SimpleChannel, encodes each message to a FriendlyByteBuf, decodes it at the other in-process end and runs its handler there.
package net.minecraftforge.network.simple;

import io.netty.buffer.Unpooled;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.network.Connection;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.StandInNetwork;

public class SimpleChannel {
    public record Message<M>(int id, NetworkDirection direction, BiConsumer<M, FriendlyByteBuf> encoder,
            Function<FriendlyByteBuf, M> decoder, BiConsumer<M, Supplier<NetworkEvent.Context>> consumer) { }

    public final ResourceLocation name;
    public final Map<Integer, Message<?>> byId = new ConcurrentHashMap<>();
    public final Map<Class<?>, Message<?>> byType = new ConcurrentHashMap<>();

    public SimpleChannel(ResourceLocation name) { this.name = name; }

    public <M> MessageBuilder<M> messageBuilder(Class<M> type, int id, NetworkDirection direction) {
        return new MessageBuilder<>(this, type, id, direction);
    }

    public <M> void sendToServer(M message) {
        Executor server = StandInNetwork.serverThread;
        ServerPlayer player = StandInNetwork.localPlayer;
        if (server != null && player != null) deliver(message, NetworkDirection.PLAY_TO_SERVER, player, server);
    }

    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        Function<ServerPlayer, Executor> clients = StandInNetwork.clientThreadOf;
        for (ServerPlayer p : target.players()) {
            Executor client = clients == null ? null : clients.apply(p);
            if (client != null) deliver(message, NetworkDirection.PLAY_TO_CLIENT, null, client);
        }
    }

    /**
     * True only for the single connection StandInNetwork holds, whatever channels it has; Forge
     * asks whether the remote end registered this channel.
     */
    public boolean isRemotePresent(Connection connection) { return connection != null && connection == StandInNetwork.connection; }

    @SuppressWarnings("unchecked")
    public <M> void deliver(M message, NetworkDirection direction, ServerPlayer sender, Executor mainThread) {
        Message<M> out = (Message<M>) byType.get(message.getClass());
        if (out == null) throw new IllegalArgumentException("Message not registered on " + name + ": " + message.getClass().getName());
        FriendlyByteBuf buf = new FriendlyByteBuf(Unpooled.buffer());
        buf.writeByte(out.id());
        out.encoder().accept(message, buf);
        // Encoding, decoding and the handler's queuing all happen on the sender's thread; Forge
        // decodes on the receiver's network thread.
        Message<Object> in = (Message<Object>) byId.get(buf.readByte() & 0xFF);
        if (in.direction() != direction) return;
        NetworkEvent.Context context = new NetworkEvent.Context(sender, mainThread);
        in.consumer().accept(in.decoder().apply(buf), () -> context);
    }

    public static class MessageBuilder<M> {
        private final SimpleChannel channel;
        private final Class<M> type;
        private final int id;
        private final NetworkDirection direction;
        private BiConsumer<M, FriendlyByteBuf> encoder;
        private Function<FriendlyByteBuf, M> decoder;
        private BiConsumer<M, Supplier<NetworkEvent.Context>> consumer;

        public MessageBuilder(SimpleChannel channel, Class<M> type, int id, NetworkDirection direction) {
            this.channel = channel;
            this.type = type;
            this.id = id;
            this.direction = direction;
        }

        public MessageBuilder<M> encoder(BiConsumer<M, FriendlyByteBuf> encoder) { this.encoder = encoder; return this; }

        public MessageBuilder<M> decoder(Function<FriendlyByteBuf, M> decoder) { this.decoder = decoder; return this; }

        public MessageBuilder<M> consumerMainThread(BiConsumer<M, Supplier<NetworkEvent.Context>> handler) {
            this.consumer = (msg, context) -> {
                context.get().enqueueWork(() -> handler.accept(msg, context));
                context.get().setPacketHandled(true);
            };
            return this;
        }

        public void add() {
            Message<M> m = new Message<>(id, direction, encoder, decoder, consumer);
            if (channel.byId.putIfAbsent(id, m) != null) throw new IllegalArgumentException("Duplicate message id " + id + " on " + channel.name);
            channel.byType.put(type, m);
        }
    }
}
