// Stand-in for the host: StandInNetwork, the two in-process ends SimpleChannel delivers to; the start class sets them (null = that end is absent).
package net.minecraftforge.network;

import java.util.concurrent.Executor;
import java.util.function.Function;
import net.minecraft.network.Connection;
import net.minecraft.server.level.ServerPlayer;

public class StandInNetwork {
    public static volatile Executor serverThread;
    public static volatile Function<ServerPlayer, Executor> clientThreadOf;
    public static volatile ServerPlayer localPlayer;
    public static volatile Connection connection;
}
