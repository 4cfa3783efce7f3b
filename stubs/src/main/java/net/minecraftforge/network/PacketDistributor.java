// Stand-in for the host: PacketDistributor, who a server packet goes to.
package net.minecraftforge.network;

import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.server.level.ServerPlayer;

public class PacketDistributor<T> {
    public record PacketTarget(List<ServerPlayer> players) { }
    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(List::of);
    private final Function<T, List<ServerPlayer>> players;
    public PacketDistributor(Function<T, List<ServerPlayer>> players) { this.players = players; }
    public PacketTarget with(Supplier<T> input) { return new PacketTarget(players.apply(input.get())); }
}
