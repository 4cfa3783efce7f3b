// Stand-in for the host: MinecraftServer, the server: its levels, players, commands, advancements, game rules, the 20-ticks-a-second loop on the server thread, started/stopped events, saving (saveAll: players, then each level) and loading (each level, at start), halt (/stop).
package net.minecraft.server;

import com.mojang.authlib.GameProfile;
import com.mojang.logging.LogUtils;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;
import java.util.concurrent.locks.LockSupport;
import net.minecraft.commands.CommandSource;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.commands.Commands;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.players.PlayerList;
import net.minecraft.server.players.ServerOpListEntry;
import net.minecraft.world.level.GameRules;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraft.world.phys.Vec2;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import org.slf4j.Logger;

public class MinecraftServer implements CommandSource, Executor {
    public static final Logger LOGGER = LogUtils.getLogger();
    public final Path serverDirectory, worldDir;
    public final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    public final GameRules gameRules = new GameRules();
    public final PlayerList playerList = new PlayerList(this);
    public final ServerAdvancementManager advancements = new ServerAdvancementManager();
    public final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public final Commands commands;
    public GameProfile singleplayerOwner;
    public volatile Thread serverThread, loop;
    public volatile boolean running;
    public int tickCount;

    public MinecraftServer() { this(Path.of(".")); }
    /**
     * Levels load and ServerStartedEvent is posted inside the constructor, before any tick, while
     * Minecraft's server does both on its own thread once it starts running.
     */
    public MinecraftServer(Path serverDirectory) {
        this.serverDirectory = serverDirectory;
        this.worldDir = serverDirectory.resolve("world");
        DimensionDataStorage.worldDir = worldDir;
        for (ResourceKey<Level> dimension : List.of(Level.f_46428_, Level.f_46429_, Level.f_46430_)) {
            ServerLevel level = new ServerLevel(this, dimension);
            level.gameRules = gameRules;
            levels.put(dimension, level);
        }
        commands = new Commands();
        for (ServerLevel level : levels.values()) level.load();
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(this));
    }

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); }
    public ServerLevel overworld() { return m_129783_(); }
    public Iterable<ServerLevel> m_129785_() { return levels.values(); }
    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public PlayerList m_6846_() { return playerList; }
    public PlayerList getPlayerList() { return m_6846_(); }
    public Commands m_129892_() { return commands; }
    public ServerAdvancementManager m_129889_() { return advancements; }
    public GameRules m_129900_() { return gameRules; }
    public int m_129921_() { return tickCount; }
    public boolean m_7779_(GameProfile profile) { return profile != null && profile.equals(singleplayerOwner); }
    public int m_129944_(GameProfile profile) {
        ServerOpListEntry op = playerList.m_11307_().m_11388_(profile);
        return op != null ? op.m_11644_() : m_7779_(profile) ? 4 : 0;
    }
    public CommandSourceStack m_129893_() {
        ServerLevel overworld = m_129783_();
        BlockPos spawn = overworld.m_220360_();
        return new CommandSourceStack(this, new Vec3(spawn.m_123341_(), spawn.m_123342_(), spawn.m_123343_()), new Vec2(0.0F, 0.0F),
                overworld, 4, "Server", Component.m_237113_("Server"), this, null);
    }
    @Override public void m_213846_(Component message) { LOGGER.info(message.getString()); }
    @Override public boolean m_6999_() { return true; }
    @Override public boolean m_7028_() { return true; }
    @Override public boolean m_6102_() { return true; }

    @Override public void execute(Runnable task) {
        if (Thread.currentThread() == serverThread) task.run();
        else tasks.add(task);
    }
    public void tickOnce() {
        serverThread = Thread.currentThread();
        for (Runnable task; (task = tasks.poll()) != null; ) {
            try { task.run(); } catch (RuntimeException e) { LOGGER.error("Error executing task on Server", e); }
        }
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : levels.values()) level.m_8793_(() -> true);
        if (tickCount % 6000 == 0) saveAll();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }
    public void start() {
        running = true;
        Thread thread = new Thread(() -> {
            long next = System.nanoTime();
            while (running) {
                tickOnce();
                next += 50_000_000L;
                long wait = next - System.nanoTime();
                if (wait > 0) LockSupport.parkNanos(wait);
                else if (wait < -2_000_000_000L) next = System.nanoTime();
            }
            saveAll();
        }, "Server thread");
        serverThread = loop = thread;
        thread.start();
    }
    public void stop() {
        running = false;
        if (loop == null) saveAll();
        else if (loop != Thread.currentThread()) {
            try { loop.join(); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
        }
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(this));
    }
    public void saveAll() {
        playerList.saveAll();
        for (ServerLevel level : levels.values()) level.saveAll();
    }
    // /stop: the run ends (the start class closes its session)
    public void m_7570_(boolean wait) { running = false; }
}
