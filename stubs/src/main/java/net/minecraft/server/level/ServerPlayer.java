// Stand-in for the host: ServerPlayer — a player on the server; every line it is shown (chat, action bar, sounds) goes to its `shown` list and to the static SHOWN hook (player, line).
package net.minecraft.server.level;

import com.mojang.authlib.GameProfile;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.function.BiConsumer;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.PlayerAdvancements;
import net.minecraft.server.network.ServerGamePacketListenerImpl;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

public class ServerPlayer extends Player {
    public static BiConsumer<ServerPlayer, String> SHOWN = (p, line) -> { };
    public final List<String> shown = new ArrayList<>();
    public ServerGamePacketListenerImpl f_8906_;
    public MinecraftServer f_8924_;
    public MinecraftServer server;
    public final ServerPlayerGameMode f_8941_ = new ServerPlayerGameMode(this);
    public PlayerAdvancements advancements;
    public ResourceKey<Level> f_8935_ = Level.f_46428_;
    public BlockPos f_8936_;
    public float f_8937_;
    public boolean f_8938_;
    public boolean disconnected;
    public String language = "en_us";

    public ServerPlayer(MinecraftServer server, ServerLevel level, GameProfile profile) {
        super(level, level.m_220360_(), 0.0F, profile);
        this.f_8924_ = server;
        this.server = server;
    }

    public void show(String line) {
        shown.add(line);
        SHOWN.accept(this, line);
    }

    public void m_213846_(Component message) { show(message.getString()); }
    public void m_5661_(Component message, boolean actionBar) { show((actionBar ? "[action bar] " : "") + message.getString()); }
    /**
     * Only records the line and ignores source, volume and pitch, unlike Minecraft, which sends a
     * sound packet to the client.
     */
    public void m_6330_(SoundEvent sound, SoundSource source, float volume, float pitch) { show("[sound] " + sound.m_11660_()); }

    public ServerLevel m_284548_() { return (ServerLevel) level; }
    public ServerLevel serverLevel() { return m_284548_(); }
    public boolean m_9232_() { return disconnected; }
    public boolean hasDisconnected() { return m_9232_(); }
    public String getLanguage() { return language; }
    public boolean m_5833_() { return f_8941_.m_9290_() == GameType.SPECTATOR; }
    public boolean m_7500_() { return f_8941_.m_9290_() == GameType.CREATIVE; }
    public int m_8088_() { return f_8924_ == null ? 0 : f_8924_.m_129944_(f_36084_); }
    public PlayerAdvancements m_8960_() { return advancements; }
    public BlockPos m_8961_() { return f_8936_; }
    public float m_8962_() { return f_8937_; }
    public ResourceKey<Level> m_8963_() { return f_8935_; }
    public boolean m_8964_() { return f_8938_; }

    public void m_8999_(ServerLevel to, double x, double y, double z, float yRot, float xRot) {
        Level from = level;
        if (to != from && from != null) from.removeEntity(this);
        if (to != from) to.m_7967_(this);
        m_7678_(x, y, z, yRot, xRot);
        m_5616_(yRot);
        f_19789_ = 0;
        if (to != from && from != null) MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(this, from.m_46472_(), to.m_46472_()));
    }

    /**
     * Ignores the relative set and always reports success, unlike Minecraft, which applies those
     * relative flags to the teleport.
     */
    public boolean m_264318_(ServerLevel to, double x, double y, double z, Set<?> relative, float yRot, float xRot) {
        m_8999_(to, x, y, z, yRot, xRot);
        return true;
    }
}
