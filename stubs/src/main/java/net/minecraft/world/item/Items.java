// Stand-in for the host: Items — the vanilla items the mod names, registered under their real ids (SRG fields, Mojang-name alias AIR).
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;

public class Items {
    public static final Item f_41852_ = block("air", Blocks.f_50016_), AIR = f_41852_;
    public static final Item f_41905_ = block("stone", Blocks.f_50069_);
    public static final Item f_42329_ = block("dirt", Blocks.f_50493_);
    public static final Item GRASS_BLOCK = block("grass_block", Blocks.f_50440_);
    public static final Item f_42594_ = block("cobblestone", Blocks.COBBLESTONE);
    public static final Item SAND = block("sand", Blocks.SAND);
    public static final Item GRAVEL = block("gravel", Blocks.GRAVEL);
    public static final Item f_41837_ = block("oak_log", Blocks.f_49999_);
    public static final Item f_42647_ = block("oak_planks", Blocks.f_50705_);
    public static final Item OAK_LEAVES = block("oak_leaves", Blocks.f_50050_);
    public static final Item GLASS = block("glass", Blocks.GLASS);
    public static final Item f_41870_ = block("white_wool", Blocks.WHITE_WOOL);
    public static final Item f_41937_ = block("red_wool", Blocks.RED_WOOL);
    public static final Item f_41909_ = block("sugar_cane", Blocks.f_50130_);
    public static final Item f_41960_ = block("crafting_table", Blocks.CRAFTING_TABLE);
    public static final Item FURNACE = block("furnace", Blocks.FURNACE);
    public static final Item CHEST = block("chest", Blocks.f_50087_);
    public static final Item f_42000_ = block("torch", Blocks.f_50081_);
    public static final Item REDSTONE_TORCH = block("redstone_torch", Blocks.f_50174_);
    public static final Item SOUL_TORCH = block("soul_torch", Blocks.f_50139_);
    public static final Item f_42028_ = block("melon", Blocks.f_50186_);
    public static final Item f_42046_ = block("pumpkin", Blocks.f_50133_);
    public static final Item f_42047_ = block("carved_pumpkin", Blocks.CARVED_PUMPKIN);
    public static final Item f_42055_ = block("jack_o_lantern", Blocks.JACK_O_LANTERN);
    public static final Item f_42206_ = block("wither_rose", Blocks.WITHER_ROSE);
    public static final Item POPPY = block("poppy", Blocks.f_50112_);
    public static final Item DANDELION = block("dandelion", Blocks.f_50111_);
    public static final Item f_42678_ = block("skeleton_skull", Blocks.f_50310_);
    public static final Item f_42679_ = block("wither_skeleton_skull", Blocks.WITHER_SKELETON_SKULL);
    public static final Item f_42681_ = block("zombie_head", Blocks.ZOMBIE_HEAD);
    public static final Item f_42682_ = block("creeper_head", Blocks.CREEPER_HEAD);
    public static final Item f_260451_ = block("piglin_head", Blocks.PIGLIN_HEAD);
    public static final Item LANTERN = block("lantern", Blocks.f_50681_);
    public static final Item WHEAT_SEEDS = block("wheat_seeds", Blocks.f_50092_);
    public static final Item BEETROOT_SEEDS = block("beetroot_seeds", Blocks.f_50444_);
    public static final Item f_42619_ = reg("carrot", new BlockItem(Blocks.f_50249_, new Item.Properties().food(3)));
    public static final Item f_42620_ = reg("potato", new BlockItem(Blocks.f_50250_, new Item.Properties().food(1)));
    public static final Item f_42588_ = block("nether_wart", Blocks.f_50200_);
    public static final Item f_42780_ = reg("sweet_berries", new BlockItem(Blocks.f_50685_, new Item.Properties().food(2)));
    public static final Item f_42405_ = item("wheat", 64, 0);
    public static final Item f_42732_ = item("beetroot", 64, 1);
    public static final Item f_42575_ = item("melon_slice", 64, 2);
    public static final Item f_42398_ = item("stick", 64, 0);
    public static final Item COAL = item("coal", 64, 0);
    public static final Item CHARCOAL = item("charcoal", 64, 0);
    public static final Item f_151050_ = item("raw_iron", 64, 0);
    public static final Item RAW_GOLD = item("raw_gold", 64, 0);
    public static final Item f_42416_ = item("iron_ingot", 64, 0);
    public static final Item f_42417_ = item("gold_ingot", 64, 0);
    public static final Item f_42415_ = item("diamond", 64, 0);
    public static final Item f_42616_ = item("emerald", 64, 0);
    public static final Item f_42403_ = item("gunpowder", 64, 0);
    public static final Item f_42500_ = item("bone", 64, 0);
    public static final Item f_42501_ = item("sugar", 64, 0);
    public static final Item f_42516_ = item("paper", 64, 0);
    public static final Item f_42517_ = item("book", 64, 0);
    public static final Item f_42521_ = item("egg", 16, 0);
    public static final Item f_42584_ = item("ender_pearl", 16, 0);
    public static final Item f_42522_ = item("compass", 64, 0);
    public static final Item f_42524_ = item("clock", 64, 0);
    public static final Item f_42573_ = item("filled_map", 64, 0);
    public static final Item f_42656_ = reg("name_tag", new NameTagItem(new Item.Properties()));
    public static final Item f_42613_ = reg("fire_charge", new FireItem(new Item.Properties()));
    public static final Item STRING = item("string", 64, 0);
    public static final Item f_42446_ = item("bucket", 16, 0);
    public static final Item f_42455_ = reg("milk_bucket", new Item(new Item.Properties().m_41487_(1).m_41495_(f_42446_)));
    public static final Item f_42502_ = item("cake", 1, 0);
    public static final Item f_42570_ = item("red_bed", 1, 0);
    public static final Item WHITE_BED = item("white_bed", 1, 0);
    public static final Item f_42614_ = item("writable_book", 1, 0);
    public static final Item f_42615_ = item("written_book", 16, 0);
    public static final Item f_42741_ = item("elytra", 1, 0);
    public static final Item f_42406_ = item("bread", 64, 5);
    public static final Item f_42410_ = item("apple", 64, 4);
    public static final Item f_42436_ = item("golden_apple", 64, 4);
    public static final Item f_42572_ = item("cookie", 64, 2);
    public static final Item f_42583_ = item("rotten_flesh", 64, 4);
    public static final Item BEEF = item("beef", 64, 3);
    public static final Item f_42580_ = item("cooked_beef", 64, 8);
    public static final Item CHICKEN = item("chicken", 64, 2);
    public static final Item f_42582_ = item("cooked_chicken", 64, 6);
    public static final Item PORKCHOP = item("porkchop", 64, 3);
    public static final Item COOKED_PORKCHOP = item("cooked_porkchop", 64, 8);
    public static final Item f_42658_ = item("mutton", 64, 2);
    public static final Item COOKED_MUTTON = item("cooked_mutton", 64, 6);
    public static final Item f_42674_ = item("baked_potato", 64, 5);
    public static final Item f_42677_ = item("golden_carrot", 64, 6);
    public static final Item f_42687_ = item("pumpkin_pie", 64, 8);
    public static final Item f_42787_ = item("honey_bottle", 16, 6);
    public static final Item f_42409_ = reg("flint_and_steel", new FireItem(new Item.Properties().m_41503_(64)));
    public static final Item f_42574_ = reg("shears", new Item(new Item.Properties().m_41503_(238)));
    public static final Item WOODEN_SWORD = tool("wooden_sword", "sword", 0, 59);
    public static final Item WOODEN_SHOVEL = tool("wooden_shovel", "shovel", 0, 59);
    public static final Item f_42422_ = tool("wooden_pickaxe", "pickaxe", 0, 59);
    public static final Item WOODEN_AXE = tool("wooden_axe", "axe", 0, 59);
    public static final Item WOODEN_HOE = tool("wooden_hoe", "hoe", 0, 59);
    public static final Item STONE_SWORD = tool("stone_sword", "sword", 1, 131);
    public static final Item STONE_SHOVEL = tool("stone_shovel", "shovel", 1, 131);
    public static final Item STONE_PICKAXE = tool("stone_pickaxe", "pickaxe", 1, 131);
    public static final Item STONE_AXE = tool("stone_axe", "axe", 1, 131);
    public static final Item STONE_HOE = tool("stone_hoe", "hoe", 1, 131);
    public static final Item f_42383_ = tool("iron_sword", "sword", 2, 250);
    public static final Item f_42384_ = tool("iron_shovel", "shovel", 2, 250);
    public static final Item f_42385_ = tool("iron_pickaxe", "pickaxe", 2, 250);
    public static final Item f_42386_ = tool("iron_axe", "axe", 2, 250);
    public static final Item f_42387_ = tool("iron_hoe", "hoe", 2, 250);
    public static final Item f_42468_ = reg("iron_helmet", new ArmorItem(EquipmentSlot.HEAD, new Item.Properties().m_41503_(165)));
    public static final Item f_42408_ = reg("leather_chestplate", new DyeableArmorItem(EquipmentSlot.CHEST, new Item.Properties().m_41503_(80)));
    public static final Item f_42710_ = reg("music_disc_11", new RecordItem("C418 - 11", new Item.Properties()));
    public static final Item f_42752_ = reg("music_disc_13", new RecordItem("C418 - 13", new Item.Properties()));
    public static final Item f_220217_ = reg("music_disc_5", new RecordItem("Samuel Åberg - 5", new Item.Properties()));
    public static final Item MUSIC_DISC_CAT = reg("music_disc_cat", new RecordItem("C418 - cat", new Item.Properties()));

    static {
        Blocks.f_50082_.item = f_42000_;
        Blocks.f_50123_.item = REDSTONE_TORCH;
        Blocks.f_50140_.item = SOUL_TORCH;
        ((CropBlock) Blocks.f_50092_).produce = f_42405_;
        ((CropBlock) Blocks.f_50444_).produce = f_42732_;
        Blocks.f_50069_.drops(f_42594_, 1, 1);
        Blocks.f_50440_.drops(f_42329_, 1, 1);
        Blocks.f_50093_.drops(f_42329_, 1, 1);
        Blocks.f_152481_.drops(f_42329_, 1, 1);
        Blocks.f_49996_.drops(f_151050_, 1, 1);
        Blocks.GOLD_ORE.drops(RAW_GOLD, 1, 1);
        Blocks.f_49997_.drops(COAL, 1, 1);
        Blocks.f_50089_.drops(f_42415_, 1, 1);
        Blocks.f_50078_.drops(f_42517_, 3, 3);
        Blocks.f_50186_.drops(f_42575_, 3, 7);
        Blocks.f_50033_.drops(STRING, 1, 1);
        Blocks.f_50685_.drops(f_42780_, 1, 2);
        tag("planks", "oak_planks");
        tag("logs", "oak_log");
        tag("logs_that_burn", "oak_log");
        tag("oak_logs", "oak_log");
        tag("wool", "white_wool", "red_wool");
        tag("beds", "white_bed", "red_bed");
        tag("small_flowers", "dandelion", "poppy", "wither_rose");
        tag("flowers", "dandelion", "poppy", "wither_rose");
        tag("coals", "coal", "charcoal");
        tag("stone_tool_materials", "cobblestone");
        tag("stone_crafting_materials", "cobblestone");
        tag("music_discs", "music_disc_11", "music_disc_13", "music_disc_5", "music_disc_cat");
        tag("creeper_drop_music_discs", "music_disc_11", "music_disc_13", "music_disc_cat");
        tag("skulls", "skeleton_skull", "wither_skeleton_skull", "zombie_head", "creeper_head", "piglin_head");
    }
    private static void tag(String tag, String... ids) { TagKey.m_203882_(Registries.f_256913_, new ResourceLocation("minecraft", tag)).add(ids); }

    public static class DyeableArmorItem extends ArmorItem implements DyeableLeatherItem {
        public DyeableArmorItem(EquipmentSlot slot, Item.Properties p) { super(slot, p); }
    }
    // flint and steel (worn) and the fire charge (used up): fire on the block above the one clicked
    public static class FireItem extends Item {
        public FireItem(Item.Properties p) { super(p); }
        /**
         * Fire always goes on the block above the one clicked. Vanilla places it against the
         * clicked face and lights campfires and candles instead.
         */
        public InteractionResult useOn(Player player, InteractionHand hand, BlockPos pos) {
            if (!player.m_9236_().m_8055_(pos.m_7494_()).m_60795_()) return InteractionResult.FAIL;
            player.m_9236_().m_7731_(pos.m_7494_(), Blocks.f_50083_.m_49966_(), 11);
            // Flint and steel (maxDamage 64) is never worn down here, whereas vanilla takes one
            // durability per use. Only the fire charge (maxDamage 0) is used up outside creative.
            if (maxDamage == 0 && !player.m_7500_()) player.m_21120_(hand).m_41774_(1);
            return InteractionResult.SUCCESS;
        }
    }
    // a named name tag: the mob takes the name
    public static class NameTagItem extends Item {
        public NameTagItem(Item.Properties p) { super(p); }
        public InteractionResult interactLivingEntity(ItemStack stack, Player player, LivingEntity target, InteractionHand hand) {
            if (!stack.m_41788_() || target instanceof Player) return InteractionResult.PASS;
            // Unlike vanilla, the renamed mob is not marked as persistent.
            target.m_6593_(stack.m_41786_());
            if (!player.m_7500_()) stack.m_41774_(1);
            return InteractionResult.SUCCESS;
        }
    }
    private static Item block(String id, Block b) { return reg(id, new BlockItem(b, new Item.Properties())); }
    private static Item item(String id, int stack, int food) { return reg(id, new Item(new Item.Properties().m_41487_(stack).food(food))); }
    private static Item tool(String id, String kind, int tier, int damage) { return reg(id, new Item(new Item.Properties().tool(kind, tier, damage))); }
    private static Item reg(String id, Item item) { return BuiltInRegistries.f_257033_.register(new ResourceLocation("minecraft", id), item); }
}
