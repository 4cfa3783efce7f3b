// Stand-in for the host: ServerLevel — a server's level: its server, players, tick, weather, particles, spawn, saved data, and its blocks, container contents, entities and time saved to and loaded from <world>/[DIM]/level.dat.
package net.minecraft.server.level;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.function.BooleanSupplier;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.nbt.Tag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.Container;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.storage.DimensionDataStorage;

public class ServerLevel extends Level {
    public final MinecraftServer server;
    public final ServerChunkCache chunkSource = new ServerChunkCache(this);
    public final DimensionDataStorage dataStorage;
    public BlockPos spawn = new BlockPos(0, GROUND + 1, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        super(dimension, false);
        this.server = server;
        this.dataStorage = new DimensionDataStorage(dimension);
    }
    public MinecraftServer m_7654_() { return server; }
    /**
     * Ignores hasTime and only advances time and entities, unlike Minecraft, which also ticks
     * weather, chunks and scheduled block updates and uses hasTime to bound that work.
     */
    public void m_8793_(BooleanSupplier hasTime) { tickTime(); tickEntities(); }
    public void saveAll() {
        dataStorage.m_78151_();
        CompoundTag tag = new CompoundTag();
        tag.m_128356_("Time", gameTime);
        tag.m_128356_("DayTime", dayTime);
        // the blocks set over the flat ground: their positions, each with an index into a palette of states
        Map<BlockState, Integer> palette = new LinkedHashMap<>();
        long[] positions = new long[blocks.size()];
        int[] states = new int[blocks.size()];
        int i = 0;
        for (Map.Entry<Long, BlockState> b : blocks.entrySet()) {
            positions[i] = b.getKey();
            states[i++] = palette.computeIfAbsent(b.getValue(), s -> palette.size());
        }
        ListTag paletteTag = new ListTag();
        palette.keySet().forEach(s -> paletteTag.add(state(s)));
        tag.m_128365_("Palette", paletteTag);
        tag.m_128388_("Blocks", positions);
        tag.m_128385_("States", states);
        ListTag containers = new ListTag();
        for (Map.Entry<Long, BlockEntity> be : blockEntities.entrySet()) {
            if (!(be.getValue() instanceof Container c)) continue;
            CompoundTag t = items(c, new CompoundTag());
            t.m_128356_("Pos", be.getKey());
            containers.add(t);
        }
        tag.m_128365_("Containers", containers);
        // every entity but players (saved by the player list) and lightning, through its own save: "id" its type
        ListTag saved = new ListTag();
        for (Entity e : entities.values()) {
            ResourceLocation id = EntityType.m_20613_(e.m_6095_());
            if (e instanceof Player || e instanceof LightningBolt || e.m_213877_() || id == null) continue;
            CompoundTag t = new CompoundTag();
            t.m_128359_("id", id.toString());
            saved.add(e.m_20240_(t));
        }
        tag.m_128365_("Entities", saved);
        try {
            Files.createDirectories(file().toPath().getParent());
            NbtIo.m_128944_(tag, file());
        } catch (IOException e) {
            throw new RuntimeException("could not save " + file(), e);
        }
    }
    // what saveAll wrote, read back when the server starts: blocks, container contents, then the entities (loaded from disk)
    public void load() {
        if (!file().isFile()) return;
        CompoundTag tag;
        try {
            tag = NbtIo.m_128937_(file());
        } catch (IOException e) {
            throw new RuntimeException("could not load " + file(), e);
        }
        gameTime = tag.m_128454_("Time");
        dayTime = tag.m_128454_("DayTime");
        ListTag palette = tag.m_128437_("Palette", Tag.TAG_COMPOUND);
        long[] positions = tag.m_128467_("Blocks");
        int[] states = tag.m_128465_("States");
        for (int i = 0; i < positions.length; i++) m_7731_(Level.pos(positions[i]), state(palette.m_128728_(states[i])), 3);
        ListTag containers = tag.m_128437_("Containers", Tag.TAG_COMPOUND);
        for (int i = 0; i < containers.size(); i++) {
            if (blockEntities.get(containers.m_128728_(i).m_128454_("Pos")) instanceof Container c) items(containers.m_128728_(i), c);
        }
        ListTag saved = tag.m_128437_("Entities", Tag.TAG_COMPOUND);
        for (int i = 0; i < saved.size(); i++) add(EntityType.m_20645_(saved.m_128728_(i), this, e -> e), true);
    }
    public File file() { return server.worldDir.resolve(dataStorage.folder).resolveSibling("level.dat").toFile(); }
    // a block state as vanilla writes it: {Name: "minecraft:oak_stairs", Properties: {facing: "north", ...}}
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static CompoundTag state(BlockState s) {
        CompoundTag tag = new CompoundTag(), properties = new CompoundTag();
        tag.m_128359_("Name", s.m_60734_().key().toString());
        for (Map.Entry<Property<?>, Comparable<?>> v : s.values.entrySet()) properties.m_128359_(v.getKey().name, ((Property) v.getKey()).m_6940_(v.getValue()));
        tag.m_128365_("Properties", properties);
        return tag;
    }
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static BlockState state(CompoundTag tag) {
        BlockState s = BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(tag.m_128461_("Name"))).m_49966_();
        CompoundTag properties = tag.m_128469_("Properties");
        for (Property p : s.values.keySet()) {
            for (Object v : p.values) if (p.m_6940_((Comparable) v).equals(properties.m_128461_(p.name))) s = s.m_61124_(p, (Comparable) v);
        }
        return s;
    }
    // a container's stacks as {Items: [{Slot, id, Count, tag}]}, written to the tag or read back into the container
    public static CompoundTag items(Container c, CompoundTag tag) {
        ListTag items = new ListTag();
        for (int i = 0; i < c.m_6643_(); i++) {
            if (c.m_8020_(i).m_41619_()) continue;
            CompoundTag item = c.m_8020_(i).m_41739_(new CompoundTag());
            item.m_128344_("Slot", (byte) i);
            items.add(item);
        }
        tag.m_128365_("Items", items);
        return tag;
    }
    public static void items(CompoundTag tag, Container c) {
        ListTag items = tag.m_128437_("Items", Tag.TAG_COMPOUND);
        for (int i = 0; i < items.size(); i++) c.m_6836_(items.m_128728_(i).m_128445_("Slot"), ItemStack.m_41712_(items.m_128728_(i)));
    }
    public BlockPos m_220360_() { return spawn; }
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Player p : players()) if (p instanceof ServerPlayer sp) out.add(sp);
        return out;
    }
    public ServerChunkCache m_7726_() { return chunkSource; }
    public ServerChunkCache getChunkSource() { return m_7726_(); }
    public DimensionDataStorage m_8895_() { return dataStorage; }
    public Entity m_8791_(UUID id) { return getEntity(id); }
    public void m_8615_(long time) { dayTime = time; }
    public void m_8606_(int clear, int weather, boolean raining, boolean thundering) {
        clearTime = clear;
        rainTime = thunderTime = weather;
        this.raining = raining;
        this.thundering = thundering;
    }
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        show(String.format("particles %s x%d at %.1f %.1f %.1f", particle.m_5942_(), count, x, y, z));
        // Counts every player in the level whatever the distance, unlike Minecraft, which counts
        // only the players near enough to be sent the particles.
        return m_6907_().size();
    }
    public <T extends ParticleOptions> boolean m_8624_(ServerPlayer to, T particle, boolean force, double x, double y, double z, int count, double dx, double dy, double dz, double speed) {
        show(String.format("particles %s x%d at %.1f %.1f %.1f for %s", particle.m_5942_(), count, x, y, z, to.m_7755_().getString()));
        // Always true, ignoring force and distance, unlike Minecraft, which returns false for a
        // player in another level or too far away.
        return true;
    }
}
