// Stand-in for the host: Block — a block type: its state properties, hardness, tool, light, collision, survival rule, drops and what a right click does.
package net.minecraft.world.level.block;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.locale.Language;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.Property;
import net.minecraft.world.level.material.FluidState;

public class Block implements ItemLike {
    public static final int NONE = 0, PARTIAL = 1, FULL = 2;                   // collision shapes
    public static final int ANYWHERE = 0, FLOOR = 1, FARMLAND = 2, SOIL = 3, WALL = 4, CANE = 5; // survival rules
    public float hardness = 1.5F;
    public int light, shape = FULL, survive, tier, xpMin, xpMax;
    public boolean air, replaceable, needsTool, soil, seeThrough;
    public String tool;
    public FluidState fluid = FluidState.EMPTY;
    public ItemLike drop;
    public int dropMin = 1, dropMax = 1;
    public Item item;
    public final Map<Property<?>, Comparable<?>> defaults = new LinkedHashMap<>();
    private final Map<Map<Property<?>, Comparable<?>>, BlockState> states = new HashMap<>();
    private BlockState defaultState;

    public Block h(float hardness) { this.hardness = hardness; return this; }
    public Block shape(int shape) { this.shape = shape; return this; }
    public Block plant() { shape = NONE; hardness = 0; survive = SOIL; return this; }
    public Block rep() { replaceable = true; return this; }
    public Block air() { air = true; return rep().shape(NONE).h(0).drops(null, 0, 0); }
    public Block light(int light) { this.light = light; return this; }
    public Block survive(int rule) { survive = rule; return this; }
    public Block soil() { soil = true; return this; }
    public Block clear() { seeThrough = true; return this; }
    public Block fluid(FluidState f) { fluid = f; return this; }
    public Block tool(String tool, int tier, boolean needed) { this.tool = tool; this.tier = tier; needsTool = needed; return this; }
    public Block pick(int tier) { return tool("pickaxe", tier, true); }
    public Block xp(int min, int max) { xpMin = min; xpMax = max; return this; }
    public Block drops(ItemLike drop, int min, int max) { this.drop = drop; dropMin = min; dropMax = max; return this; }
    public <T extends Comparable<T>> Block prop(Property<T> p, T value) { defaults.put(p, value); defaultState = null; return this; }

    public BlockState state(Map<Property<?>, Comparable<?>> values) {
        return states.computeIfAbsent(new LinkedHashMap<>(values), m -> new BlockState(this, Collections.unmodifiableMap(m)));
    }
    public BlockState m_49966_() { return defaultState != null ? defaultState : (defaultState = state(defaults)); }
    public BlockState defaultBlockState() { return m_49966_(); }
    public int lightOf(BlockState s) { return light; }
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return null; }
    public boolean m_7898_(BlockState s, Level level, BlockPos pos) {
        BlockState below = level.m_8055_(pos.m_7495_());
        return switch (survive) {
            case FLOOR -> below.m_60783_(level, pos.m_7495_(), Direction.UP);
            case FARMLAND -> below.m_60734_() instanceof FarmBlock;
            case SOIL -> below.m_60734_().soil;
            case CANE -> below.m_60713_(this) || below.m_60734_().soil || below.m_60734_() == Blocks.SAND;
            case WALL -> {
                Direction d = s.m_61143_(HorizontalDirectionalBlock.f_54117_);
                yield level.m_8055_(pos.m_121945_(d.m_122424_())).m_60783_(level, pos.m_121945_(d.m_122424_()), d);
            }
            default -> true;
        };
    }
    /**
     * The tool is ignored and the count is drawn evenly from dropMin to dropMax; Minecraft's
     * blocks read their loot tables instead, where the tool and its enchantments can change the
     * result.
     */
    public List<ItemStack> drops(BlockState s, ItemStack tool) {
        ItemLike what = drop != null ? drop : this;
        int n = dropMin + ThreadLocalRandom.current().nextInt(dropMax - dropMin + 1);
        return n <= 0 || what.m_5456_() == Items.f_41852_ ? List.of() : List.of(new ItemStack(what, n));
    }

    public Item m_5456_() { Item air = Items.f_41852_; return item != null ? item : air; }
    public ResourceLocation key() { return BuiltInRegistries.f_256975_.m_7981_(this); }
    public String m_7705_() { ResourceLocation k = key(); return "block." + k.m_135827_() + "." + k.m_135815_(); }
    public MutableComponent m_49954_() { return name(m_7705_(), key()); }
    public String toString() { return "Block{" + key() + "}"; }

    public static MutableComponent name(String key, ResourceLocation id) {
        // With no translation, this falls back to the title-cased registry path; Minecraft's
        // getName always returns a translatable component, which would show the raw key.
        if (!Language.m_128107_().m_6834_(key).equals(key)) return Component.m_237115_(key);
        StringBuilder b = new StringBuilder();
        for (String w : id.m_135815_().split("_")) b.append(b.length() > 0 ? " " : "").append(Character.toUpperCase(w.charAt(0))).append(w.substring(1));
        return Component.m_237113_(b.toString());
    }
    public static void m_49840_(Level level, BlockPos pos, ItemStack stack) {
        // Items drop here whatever the doTileDrops rule says; Minecraft's popResource spawns
        // nothing when that rule is false.
        if (level.f_46443_ || stack.m_41619_()) return;
        ThreadLocalRandom r = ThreadLocalRandom.current();
        ItemEntity e = new ItemEntity(level, pos.m_123341_() + 0.25 + r.nextDouble() * 0.5, pos.m_123342_() + 0.25 + r.nextDouble() * 0.5,
                pos.m_123343_() + 0.25 + r.nextDouble() * 0.5, stack);
        e.m_32010_(10);
        level.m_7967_(e);
    }
    public static List<ItemStack> m_49874_(BlockState s, ServerLevel level, BlockPos pos, BlockEntity be, Entity by, ItemStack tool) {
        return new ArrayList<>(s.m_60734_().drops(s, tool));
    }
    public static void m_49881_(BlockState s, Level level, BlockPos pos, BlockEntity be, Entity by, ItemStack tool) {
        // Only items are spawned; Minecraft's dropResources also calls spawnAfterBreak, which is
        // where experience from ores comes from.
        for (ItemStack d : s.m_60734_().drops(s, tool)) m_49840_(level, pos, d);
    }
    // a right click on the block (ServerPlayerGameMode.useItemOn); most blocks do nothing
    public InteractionResult use(BlockState s, Level level, BlockPos pos, Player player, InteractionHand hand) { return InteractionResult.PASS; }
    public static BlockState m_49931_(BlockState s, Level level, BlockPos pos) { return s; }
}
