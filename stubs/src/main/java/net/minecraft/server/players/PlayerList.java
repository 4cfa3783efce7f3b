// Stand-in for the host: PlayerList, the players online, the operators, joining, respawning and leaving, broadcasts, each player's advancements, and each player saved to <world>/playerdata/<uuid>.dat.
package net.minecraft.server.players;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class PlayerList {
    public final MinecraftServer server;
    public final List<ServerPlayer> players = new CopyOnWriteArrayList<>();
    public final ServerOpList ops = new ServerOpList();
    public final Map<UUID, PlayerAdvancements> advancements = new HashMap<>();
    public int f_11193_ = 20;

    public PlayerList(MinecraftServer server) { this.server = server; }
    public List<ServerPlayer> m_11314_() { return players; }
    public List<ServerPlayer> getPlayers() { return m_11314_(); }
    public ServerPlayer m_11259_(UUID id) {
        for (ServerPlayer p : players) if (p.m_20148_().equals(id)) return p;
        return null;
    }
    public ServerPlayer getPlayer(UUID id) { return m_11259_(id); }
    public ServerPlayer m_11255_(String name) {
        for (ServerPlayer p : players) if (p.m_36316_().getName().equalsIgnoreCase(name)) return p;
        return null;
    }
    public ServerOpList m_11307_() { return ops; }
    public PlayerAdvancements m_11296_(ServerPlayer player) {
        return advancements.computeIfAbsent(player.m_20148_(), id -> new PlayerAdvancements(server, player));
    }
    public void m_240416_(Component message, boolean overlay) {
        server.m_213846_(message);
        for (ServerPlayer p : players) p.m_5661_(message, overlay);
    }

    public void m_11261_(Connection connection, ServerPlayer player) {
        load(player);
        new ServerGamePacketListenerImpl(server, connection == null ? new Connection(PacketFlow.SERVERBOUND) : connection, player);
        player.advancements = m_11296_(player);
        player.disconnected = false;
        // A literal English line, unlike Minecraft, which broadcasts a translatable join message.
        m_240416_(Component.m_237113_(player.m_7755_().getString() + " joined the game"), false);
        players.add(player);
        player.m_284548_().m_7967_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));
    }
    // a dead player back at the world spawn, alive, then Forge's PlayerRespawnEvent
    public ServerPlayer respawn(ServerPlayer player, boolean endConquered) {
        // Reuses the same player object at the world spawn, unlike Minecraft, which builds a new
        // ServerPlayer and honours a bed or respawn anchor.
        ServerLevel level = server.m_129783_();
        BlockPos spawn = level.m_220360_();
        player.dead = false;
        player.m_21153_(player.m_21233_());
        player.m_8999_(level, spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerRespawnEvent(player, endConquered));
        return player;
    }

    public void m_11286_(ServerPlayer player) {
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        save(player);
        player.disconnected = true;
        player.m_142687_(Entity.RemovalReason.UNLOADED_WITH_PLAYER);
        player.m_9236_().removeEntity(player);
        players.remove(player);
        advancements.remove(player.m_20148_());
        // Minecraft sends the leave message from the connection's disconnect handling, not from
        // here.
        m_240416_(Component.m_237113_(player.m_7755_().getString() + " left the game"), false);
    }

    // a player's own save (place, health, inventory) and the level it is in
    public File file(ServerPlayer player) { return server.worldDir.resolve("playerdata").resolve(player.m_20148_() + ".dat").toFile(); }
    public void save(ServerPlayer player) {
        CompoundTag tag = player.m_20240_(new CompoundTag());
        tag.m_128359_("Dimension", player.m_9236_().m_46472_().m_135782_().toString());
        try {
            Files.createDirectories(file(player).toPath().getParent());
            NbtIo.m_128944_(tag, file(player));
        } catch (IOException e) {
            throw new RuntimeException("could not save " + file(player), e);
        }
    }
    public void saveAll() { players.forEach(this::save); }
    public void load(ServerPlayer player) {
        if (!file(player).isFile()) return;
        try {
            CompoundTag tag = NbtIo.m_128937_(file(player));
            player.m_20258_(tag);
            ServerLevel level = server.m_129880_(ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation(tag.m_128461_("Dimension"))));
            if (level != null) player.m_284535_(level);
        } catch (IOException e) {
            throw new RuntimeException("could not load " + file(player), e);
        }
    }
}
