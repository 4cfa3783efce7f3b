/*
 * Runs in-world game tests for the kid's job system: parsing AI replies into tasks and commands,
 * resolving target words to mobs, items and blocks, planning crafts, carrying out kill, collect,
 * pickup, torch, goto and stop orders, keeping the work pocket across save, replacement, school
 * and death, and gating AI-issued commands. Most tests spawn a guardian and a kid through shared
 * helpers, place blocks or mobs in the structure, issue an order through WorkOrders.fromCommand,
 * then run a timed sequence that waits for the job to end before checking the world and the
 * guardian's inventory. Land claims are imitated by two event listeners that are registered once
 * and steered by static flags, so a test that sets a flag must clear it again. Tests that change
 * config values, op status or the AI client settings put them back in finally blocks or cleanup
 * callbacks, and tests with a kid finish by removing it and dismissing the guardian.
 */
package com.ralnetia.herobrinjr.gametest;

import com.ralnetia.herobrinjr.ai.AiClient;
import com.ralnetia.herobrinjr.ai.AiProvider;
import com.ralnetia.herobrinjr.ai.AiReply;
import com.ralnetia.herobrinjr.brain.Channel;
import com.ralnetia.herobrinjr.brain.GameContext;
import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.brain.KidIntents;
import com.ralnetia.herobrinjr.command.AiCommands;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.registry.ModEntities;
import com.ralnetia.herobrinjr.school.SchoolManager;
import com.ralnetia.herobrinjr.story.KidManager;
import com.ralnetia.herobrinjr.work.Crafting;
import com.ralnetia.herobrinjr.work.Pocket;
import com.ralnetia.herobrinjr.work.Skill;
import com.ralnetia.herobrinjr.work.Targets;
import com.ralnetia.herobrinjr.work.WorkOrders;
import com.ralnetia.herobrinjr.work.WorkRunner;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicBoolean;

import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.AfterBatch;
import net.minecraft.gametest.framework.BeforeBatch;
import net.minecraft.gametest.framework.GameTest;
import net.minecraft.gametest.framework.GameTestHelper;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.ServerOpListEntry;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.animal.Wolf;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

/**
 * Game tests for the kid's work orders, crafting, targets, AI replies and AI commands.
 */
@GameTestHolder("herobrinjr")
@PrefixGameTestTemplate(false)
public class HJWorkTests {

    /**
     * Structure template names, used as written because the holder turns off the class prefix;
     * worker sizes the kid's work area to the smaller platform or the larger lot to match.
     */
    private static final String PLATFORM = "platform";
    private static final String LOT = "school_lot";

    /** When set, every block break is cancelled, as a land claim would. */
    private static final AtomicBoolean DENY_BREAKING = new AtomicBoolean();
    /** When set, every block placement is cancelled, as a land claim would. */
    private static final AtomicBoolean DENY_PLACING = new AtomicBoolean();
    /** Whether the claim listeners are registered already. */
    private static final AtomicBoolean LISTENING = new AtomicBoolean();
    /** The players in whose name a block break was asked. */
    private static final List<UUID> BREAKERS = Collections.synchronizedList(new ArrayList<>());

    /**
     * Registers the two claim listeners on the Forge event bus the first time any test calls it.
     * The listeners read the flags each time an event fires, so flipping a flag takes effect at
     * once and applies to every break or placement on the server, not only inside the test
     * structure, until it is cleared.
     */
    private static void claims() {
        // compareAndSet lets only the first caller through, so several tests calling claims never
        // stack duplicate listeners; once added, the listeners stay for the rest of the run.
        if (LISTENING.compareAndSet(false, true)) {
            MinecraftForge.EVENT_BUS.addListener((BlockEvent.BreakEvent e) -> {
                // Breaks with no player attached are not recorded; a player's UUID is added even
                // when the break is then cancelled, because recording comes before the flag check.
                if (e.getPlayer() != null) BREAKERS.add(e.getPlayer().m_20148_());
                if (DENY_BREAKING.get()) e.setCanceled(true);
            });
            // The placement listener records nothing; it only cancels while DENY_PLACING is set.
            MinecraftForge.EVENT_BUS.addListener((BlockEvent.EntityPlaceEvent e) -> {
                if (DENY_PLACING.get()) e.setCanceled(true);
            });
        }
    }

    /** A kid whose work area is the test structure and whose encounters are off. */
    private static LittleHerobrineEntity worker(GameTestHelper h, ServerPlayer p,
                                                BlockPos at, boolean lot) {
        // Spawns the kid through HJExtrasTests, bound to the given guardian. The bounds run from
        // the structure's origin to its far corner in absolute coordinates: 12,5,12 on the
        // platform, 28,19,28 on the lot, so a kid on the lot may work anywhere from 0 to 28 across
        // and 0 to 19 up.
        LittleHerobrineEntity kid = HJExtrasTests.kidOf(h, p, at);
        kid.work().testBounds = BoundingBox.m_162375_(h.m_177449_(BlockPos.f_121853_),
                h.m_177449_(lot ? new BlockPos(28, 19, 28) : new BlockPos(12, 5, 12)));
        // Automatic encounters are switched off so that only the ordered job drives the kid while
        // the test checks it.
        kid.setAutoEncounters(false);
        // KidBrain's budget is reset through a static call for every worker, so each test starts
        // from the same budget no matter what earlier tests used.
        KidBrain.resetBudget();
        return kid;
    }

    /**
     * Fills the layer at y 2 from 0 to 28 on both axes, 29 by 29 blocks, giving the lot a solid
     * floor for the tree, hill, farm and held-tool tests.
     */
    private static void dirtFloor(GameTestHelper h) {
        for (int x = 0; x <= 28; x++) for (int z = 0; z <= 28; z++) {
            h.m_177245_(new BlockPos(x, 2, z), Blocks.f_50493_);
        }
    }

    /**
     * Keeps a spawned mob in place and stops it from despawning, so targets stay where the test
     * put them; the mob is returned so the call can wrap a spawn.
     */
    private static <T extends Mob> T still(T mob) {
        mob.m_21557_(true);
        mob.m_21530_();
        return mob;
    }

    /**
     * Totals the item over the whole player inventory, so stacks split across several slots still
     * add up.
     */
    private static int count(ServerPlayer p, Item item) {
        return p.m_150109_().m_18947_(item);
    }

    /**
     * Walks the guardian's memory from the newest entry backwards and returns the first line
     * spoken by "kid"; an empty memory, or one with no kid line, gives an empty string so failure
     * messages still print.
     */
    private static String lastSaid(GameTestHelper h, ServerPlayer p) {
        var lines = HJData.get(h.m_177100_().m_7654_()).guardian(p.m_20148_()).memorySnapshot();
        for (int i = lines.size() - 1; i >= 0; i--) {
            if (lines.get(i).who().equals("kid")) return lines.get(i).text();
        }
        return "";
    }

    /**
     * Discards the kid entity and sets the guardian's dismissed flag in the saved data. Tests call
     * it last, after every check on the kid, because the kid is gone from the world once it has
     * run.
     */
    private static void done(GameTestHelper h, ServerPlayer p, LittleHerobrineEntity kid) {
        kid.m_146870_();
        HJData.get(h.m_177100_().m_7654_()).guardian(p.m_20148_()).dismissed = true;
    }

    // ---------------------------------------------------------------- tools

    @GameTest(m_177046_ = PLATFORM)
    public static void aiReplyCarriesTasksAndCommands(GameTestHelper h) {
        // A full reply in the current shape, with two tasks and one command.
        AiReply r = AiReply.parse("{\"say\":\"Fine.\",\"action\":\"none\",\"ore\":\"none\","
            + "\"tasks\":[{\"skill\":\"kill\",\"target\":\"minecraft:sheep\",\"count\":3},"
            + "{\"skill\":\"craft\",\"target\":\"#minecraft:beds\",\"count\":1}],"
            + "\"commands\":[\"/time set day\"]}");
        h.m_246336_(r.tasks().equals(List.of(
            new AiReply.Task("kill", "minecraft:sheep", 3),
            new AiReply.Task("craft", "#minecraft:beds", 1))), "tasks: " + r);
        // The leading slash of "/time set day" is stripped, so commands are kept without it.
        h.m_246336_(r.commands().equals(List.of("time set day")), "commands: " + r.commands());
        // The old shape still parses: no tasks, no commands.
        r = AiReply.parse("{\"say\":\"x\",\"action\":\"dance\",\"ore\":\"none\"}");
        h.m_246336_(r.action().equals("dance") && r.tasks().isEmpty() && r.commands().isEmpty(),
            "old shape: " + r);
        // One object instead of a list, other field names and a string count are still one job.
        r = AiReply.parse("{\"say\":\"x\",\"task\":{\"type\":\"chop\",\"what\":\"oak_log\","
            + "\"amount\":\"5\"}}");
        h.m_246336_(r.tasks().equals(List.of(new AiReply.Task("collect", "oak_log", 5))),
            "one object, other field names: " + r);
        // A job as a spoken phrase, a job by a skill we don't have, a count as a decimal.
        r = AiReply.parse("{\"say\":\"x\",\"tasks\":[\"kill sheep 3\","
            + "{\"skill\":\"fly\",\"target\":\"moon\",\"count\":1},"
            + "{\"skill\":\"kill\",\"target\":\"cow\",\"count\":2.6}]}");
        // Expected trace: "kill sheep 3" splits into skill, target and count; the fly job is
        // dropped; 2.6 becomes 3, so counts are rounded and not cut off.
        h.m_246336_(r.tasks().equals(List.of(
            new AiReply.Task("kill", "sheep", 3),
            new AiReply.Task("kill", "cow", 3))), "a job as words, an unknown job, a decimal count: " + r);
        // At most four jobs are kept.
        r = AiReply.parse("{\"say\":\"x\",\"tasks\":["
            + "{\"skill\":\"stop\",\"target\":\"\",\"count\":1},".repeat(6)
            + "{\"skill\":\"stop\",\"target\":\"\",\"count\":-4}]}");
        h.m_246336_(r.tasks().size() == 4, "more than four jobs: " + r.tasks().size());
        // Counts are capped and commands are cleaned up by the parser.
        r = AiReply.parse("{\"say\":\"x\",\"tasks\":[{\"skill\":\"kill\",\"target\":\"zombie\",\"count\":9999}],"
            + "\"commands\":[\"/give @s bread 2\",\"weather clear\",\"say a\\nb\",\"tp @s ~ ~ ~\",\"time set day\"]}");
        h.m_246336_(r.tasks().get(0).count() == 256, "count not capped: " + r.tasks());
        h.m_246336_(r.commands().equals(List.of("give @s bread 2", "weather clear", "tp @s ~ ~ ~")),
            "commands: " + r.commands());
        // The schema carries no numeric or array limits; the parser above enforces them.
        Deque<JsonObject> todo = new ArrayDeque<>(List.of(AiReply.schema()));
        while (!todo.isEmpty()) {
            JsonObject o = todo.poll();
            // Fails on any node, at any depth, that carries numeric or array size limits.
            h.m_246336_(!o.has("minimum") && !o.has("maximum")
                    && !o.has("maxItems") && !o.has("minItems"),
                "limits in the schema: " + o);
            if (o.has("properties")) {
                JsonObject props = o.getAsJsonObject("properties");
                // Every object is closed and requires all of its properties.
                h.m_246336_(o.has("additionalProperties") && !o.get("additionalProperties").getAsBoolean(),
                    "open object: " + o);
                Set<String> required = new HashSet<>();
                // A node that has properties but no required array gives null here, and the test
                // then errors out.
                o.getAsJsonArray("required").forEach(je -> required.add(je.getAsString()));
                h.m_246336_(required.equals(props.keySet()), "not everything required: " + o);
                props.entrySet().forEach(e -> todo.add(e.getValue().getAsJsonObject()));
            }
            if (o.has("items")) todo.add(o.getAsJsonObject("items"));
        }
        // Ends the test at once, since nothing in it waits on world ticks.
        h.m_177412_();
    }

    @GameTest(m_177046_ = PLATFORM)
    public static void targetsResolve(GameTestHelper h) {
        // Targets.creatures resolves against the level and a position; the three entities below
        // are created but never added to the world, and serve only as inputs to the returned
        // predicates.
        var level = h.m_177100_();
        // An exact mob, a group by its word, a tag by its tag.
        var at = h.m_177227_(new Vec3(6, 2, 6));
        var sheep = EntityType.f_20520_.m_20615_(level);
        var zombie = EntityType.f_20501_.m_20615_(level);
        var skeleton = EntityType.f_20524_.m_20615_(level);
        // An id, a capitalised name, a plural and a padded uppercase word must each resolve to the
        // exact sheep type, matching a sheep and not a zombie.
        for (String s : List.of("minecraft:sheep", "Sheep", "sheeps", " SHEEP ")) {
            var c = Targets.creatures(level, at, s, "en");
            h.m_246336_(c != null && c.exact() && c.test().test(sheep) && !c.test().test(zombie), "sheep from '" + s + "': " + c);
        }
        // A group word gives a group result rather than an exact one, and it must take in zombies
        // while leaving sheep out.
        var hostile = Targets.creatures(level, at, "hostile", "en");
        h.m_246336_(hostile != null && hostile.group() && hostile.test().test(zombie)
            && !hostile.test().test(sheep), "hostile group");
        // With the "tr" language, a Turkish group word with a suffix still resolves, so group
        // words are matched beyond their bare form.
        var turkish = Targets.creatures(level, at, "canavarları", "tr");
        h.m_246336_(turkish != null && turkish.test().test(zombie), "a Turkish group word with an ending");
        var tag = Targets.creatures(level, at, "#minecraft:skeletons", "en");
        h.m_246336_(tag != null && tag.test().test(skeleton) && !tag.test().test(zombie), "entity tag");
        // Nonsense resolves to nothing.
        h.m_246336_(Targets.creatures(level, at, "blorp", "en") == null, "nonsense resolved");
        // Gather results carry a mode. For raw iron and cobblestone it is MINE with the wanted
        // item set and no block predicate, so the source is found through the drop and not through
        // a block list.
        var g = Targets.gather(level, "raw_iron", "en");
        h.m_246336_(g != null && g.mode() == Targets.Mode.MINE && g.wanted() == Items.f_151050_ && g.blocks() == null, "raw iron: " + g);
        g = Targets.gather(level, "cobblestone", "en");
        h.m_246336_(g != null && g.mode() == Targets.Mode.MINE && g.wanted() == Items.f_42594_ && g.blocks() == null, "cobblestone: " + g);
        g = Targets.gather(level, "wood", "en");
        h.m_246336_(g != null && g.mode() == Targets.Mode.TREE, "wood: " + g);
        g = Targets.gather(level, "#minecraft:logs", "en");
        h.m_246336_(g != null && g.mode() == Targets.Mode.TREE, "log tag: " + g);
        g = Targets.gather(level, "odunlar", "tr");
        h.m_246336_(g != null && g.mode() == Targets.Mode.TREE, "Turkish wood: " + g);
        g = Targets.gather(level, "white_wool", "en");
        h.m_246336_(g != null && g.mode() == Targets.Mode.SHEAR, "wool: " + g);
        g = Targets.gather(level, "wheat", "en");
        // Crop targets bring a block predicate that must accept the crop block's default state, so
        // an age-0 plant still counts as the crop.
        h.m_246336_(g != null && g.mode() == Targets.Mode.CROP && g.blocks() != null && g.blocks().test(Blocks.f_50092_.m_49966_()), "wheat: " + g);
        g = Targets.gather(level, "oak_planks", "en");
        h.m_246336_(g != null && g.mode() == Targets.Mode.CRAFT, "planks: " + g);
        // The Turkish word must resolve to MINE with a block predicate that accepts one ore block
        // and rejects another, so the word picks out one ore.
        g = Targets.gather(level, "elmas", "tr");
        h.m_246336_(g != null && g.mode() == Targets.Mode.MINE && g.blocks() != null
            && g.blocks().test(Blocks.f_50089_.m_49966_())
            && !g.blocks().test(Blocks.f_49996_.m_49966_()), "elmas: " + g);
        // Empty means anything; an item tag is its members; a group word is its group.
        h.m_246336_(Targets.things("", "en").any(), "empty means everything");
        var bread = Targets.things("bread", "en");
        h.m_246336_(bread != null && bread.test().test(new ItemStack(Items.f_42406_))
            && !bread.test().test(new ItemStack(Items.f_42415_)), "bread");
        var beds = Targets.things("#minecraft:beds", "en");
        h.m_246336_(beds != null && beds.candidates().contains(Items.f_42570_), "beds tag");
        // The food group must accept one stack and reject another, checked stack by stack.
        var food = Targets.things("food", "en");
        h.m_246336_(food != null && food.test().test(new ItemStack(Items.f_42406_))
            && !food.test().test(new ItemStack(Items.f_41905_)), "food group");
        h.m_177412_();
    }

    @GameTest(m_177046_ = PLATFORM)
    public static void craftingPlans(GameTestHelper h) {
        var level = h.m_177100_();
        // Crafting draws its inputs from this mock player's inventory and puts results in the
        // pocket; spilled collects every stack handed to the overflow callback and must stay empty
        // for the whole test.
        ServerPlayer p = HJGameTests.mockPlayer(h, new BlockPos(3, 2, 3));
        var spilled = new ArrayList<ItemStack>();
        // The crafted item and the leftovers of the intermediate steps land in the pocket.
        Pocket pocket = new Pocket();
        p.m_150109_().m_36054_(new ItemStack(Items.f_41837_, 2));
        // The wanted output is given as a list of acceptable items, here a single one, with a
        // count of 1.
        Crafting.Result r = Crafting.craft(level, pocket, p, List.of(Items.f_42422_), 1, spilled::add);
        h.m_246336_(r.outcome() == Crafting.Outcome.OK && r.made() == 1, "pickaxe from logs: " + r);
        // Worked numbers: two logs make eight planks, two of those planks make four sticks, and
        // the pickaxe takes three planks and two sticks. That leaves three planks and two sticks
        // in the pocket and no logs with the player.
        h.m_246336_(pocket.count(Items.f_42422_) == 1
            && pocket.count(Items.f_42647_) == 3
            && pocket.count(Items.f_42398_) == 2 && count(p, Items.f_41837_) == 0,
            "pickaxe leftovers: " + pocket.summary(8));
        // The inventory is cleared and a fresh pocket taken, so each plan starts from known stock.
        p.m_150109_().m_6211_();
        pocket = new Pocket();
        for (int i = 0; i < 3; i++) p.m_150109_().m_36054_(new ItemStack(Items.f_42455_));
        // The remainders of the recipe come back too.
        p.m_150109_().m_36054_(new ItemStack(Items.f_42501_, 2));
        p.m_150109_().m_36054_(new ItemStack(Items.f_42521_));
        p.m_150109_().m_36054_(new ItemStack(Items.f_42405_, 3));
        r = Crafting.craft(level, pocket, p, List.of(Items.f_42502_), 1, spilled::add);
        // Besides the crafted item, the pocket must hold three of the recipe's remainder, one for
        // each container item added above, and none of those container items may be left in the
        // inventory.
        h.m_246336_(r.outcome() == Crafting.Outcome.OK && pocket.count(Items.f_42502_) == 1
            && pocket.count(Items.f_42446_) == 3 && count(p, Items.f_42455_) == 0,
            "cake: " + r + " " + pocket.summary(8));
        // A plan that can't be finished names what is missing and uses nothing up.
        p.m_150109_().m_6211_();
        pocket = new Pocket();
        // One wool and three planks fall short of a bed, which needs three wool.
        p.m_150109_().m_36054_(new ItemStack(Items.f_41870_));
        p.m_150109_().m_36054_(new ItemStack(Items.f_42647_, 3));
        // The bed candidates come from the white bed word; the last plan below shows that they
        // include other colours too.
        List<Item> beds = Crafting.candidates(Targets.things("white_bed", "en"));
        r = Crafting.craft(level, pocket, p, beds, 1, spilled::add);
        h.m_246336_(r.outcome() == Crafting.Outcome.MISSING && !r.missing().isBlank(), "bed without wool: " + r);
        // After a MISSING result the inventory keeps its wool and planks and the pocket stays
        // empty, so a plan is checked in full before anything is taken.
        h.m_246336_(count(p, Items.f_41870_) == 1
            && count(p, Items.f_42647_) == 3 && !pocket.hasItems(),
            "a failed plan used things up");
        // A renamed item is never used up.
        p.m_150109_().m_6211_();
        // A log with a custom name is the only possible input, and the plan must end as MISSING
        // rather than spend it.
        var named = new ItemStack(Items.f_41837_);
        named.m_41714_(Component.m_237113_("Bob"));
        p.m_150109_().m_36054_(named);
        r = Crafting.craft(level, pocket, p, List.of(Items.f_42647_), 1, spilled::add);
        h.m_246336_(r.outcome() == Crafting.Outcome.MISSING && count(p, Items.f_41837_) == 1,
            "used a renamed log: " + r);
        // Special recipes are refused.
        for (var none : List.of(Items.f_42573_, Items.f_42741_)) {
            r = Crafting.craft(level, pocket, p, List.of(none), 1, spilled::add);
            h.m_246336_(r.outcome() == Crafting.Outcome.NO_RECIPE, "special recipes are out: " + none + " " + r);
        }
        p.m_150109_().m_6211_();
        // Three wool of another colour plus three planks, tried against the same candidate list,
        // must yield that colour's bed.
        p.m_150109_().m_36054_(new ItemStack(Items.f_41937_, 3));
        p.m_150109_().m_36054_(new ItemStack(Items.f_42647_, 3));
        r = Crafting.craft(level, pocket, p, beds, 1, spilled::add);
        h.m_246336_(r.outcome() == Crafting.Outcome.OK && pocket.count(Items.f_42570_) == 1,
            "red bed: " + r + " " + pocket.summary(8));
        h.m_246336_(spilled.isEmpty(), "spilled: " + spilled);
        h.m_177412_();
    }

    // ---------------------------------------------------------------- acquisition

    @GameTest(m_177046_ = LOT, m_177043_ = "work_kill", m_177042_ = 1200)
    public static void killTakesOnlyWhatsAllowed(GameTestHelper h) {
        // The guardian and the kid stand near one corner of the lot, and the targets are spread
        // across its middle.
        ServerPlayer p = HJExtrasTests.guardian(h, new BlockPos(4, 3, 4));
        LittleHerobrineEntity kid = worker(h, p, new BlockPos(5, 3, 5), true);
        List<Sheep> adults = new ArrayList<>();
        // Three adults at x 12, 15 and 18 along row z 14, matching the order's count of 3.
        for (int i = 0; i < 3; i++) {
            adults.add(still(h.m_177176_(EntityType.f_20520_, new BlockPos(12 + i * 3, 3, 14))));
        }
        // A lamb, a named sheep and a pet must be spared.
        Sheep baby = still(h.m_177176_(EntityType.f_20520_, new BlockPos(12, 3, 20)));
        baby.m_6863_(true);
        Sheep dolly = still(h.m_177176_(EntityType.f_20520_, new BlockPos(18, 3, 20)));
        dolly.m_6593_(Component.m_237113_("Dolly"));
        Wolf wolf = still(h.m_177176_(EntityType.f_20499_, new BlockPos(22, 3, 14)));
        wolf.m_7105_(true);
        wolf.m_21816_(p.m_20148_());

        // fromCommand returns whether the order was accepted; a false result fails the test before
        // any waiting starts.
        h.m_246336_(WorkOrders.fromCommand(kid, p, Skill.KILL, "minecraft:sheep", 3, "en"), "order refused");
        // Each wait retries on every tick until its checks pass or the 1200-tick limit ends the
        // test; each execute runs once, in order, between the waits.
        h.m_177425_().m_177552_(() -> {
            h.m_246336_(adults.stream().noneMatch(Sheep::m_6084_), "adult sheep still alive");
            h.m_246336_(!kid.isWorking(), "still working: " + kid.work().describe("en"));
        }).m_177562_(() -> {
            h.m_246336_(baby.m_6084_() && dolly.m_6084_() && wolf.m_6084_(), "killed a lamb, a named sheep or a pet");
            // Three adults killed must bring the guardian at least three of each drop.
            h.m_246336_(count(p, Items.f_42658_) >= 3
                    && count(p, Items.f_41870_) >= 3,
                "loot not delivered: " + count(p, Items.f_42658_)
                    + " mutton, " + count(p, Items.f_41870_) + " wool");
            // The pocket must have been emptied into the guardian by the time the job ends.
            h.m_246336_(!kid.work().pocket().hasItems(), "pocket not empty: " + kid.work().pocket().summary(8));
            // A named sheep may still be ordered by its name.
            h.m_246336_(WorkOrders.fromCommand(kid, p, Skill.KILL, "Dolly", 1, "en"), "named order refused");
        }).m_177552_(() -> {
            // The order by the name "Dolly" targets the one sheep that the order by type spared.
            h.m_246336_(!dolly.m_6084_(), "Dolly survived her own order");
        }).m_177562_(() -> done(h, p, kid)).m_177543_();
    }

    @GameTest(m_177046_ = PLATFORM, m_177043_ = "work_creeper", m_177042_ = 600)
    public static void aDefusedCreepersGunpowderComesHome(GameTestHelper h) {
        // On the platform the work area is the smaller one; the creeper at 9,2,9 lies inside it.
        ServerPlayer p = HJExtrasTests.guardian(h, new BlockPos(2, 2, 2));
        LittleHerobrineEntity kid = worker(h, p, new BlockPos(3, 2, 3), false);
        Creeper creeper = still(h.m_177176_(EntityType.f_20558_, new BlockPos(9, 2, 9)));
        int before = count(p, Items.f_42403_);
        h.m_246336_(WorkOrders.fromCommand(kid, p, Skill.KILL, "minecraft:creeper", 1, "en"), "order refused");
        h.m_177425_().m_177552_(() -> {
            // Removal is checked rather than death, so the wait ends however the creeper leaves
            // the world; the gunpowder check below then tells whether its drop came home.
            h.m_246336_(creeper.m_213877_(), "the creeper is still there");
            h.m_246336_(!kid.isWorking(), "still working: " + kid.work().describe("en"));
        }).m_177562_(() -> {
            // Compared with the count taken before the order, so gunpowder the guardian already
            // had doesn't count.
            h.m_246336_(count(p, Items.f_42403_) > before,
                "the gunpowder stayed on the ground: " + lastSaid(h, p));
            h.m_246336_(!kid.work().pocket().hasItems(), "pocket not empty: " + kid.work().pocket().summary(8));
            done(h, p, kid);
        }).m_177543_();
    }

    @GameTest(m_177046_ = LOT, m_177043_ = "work_tree", m_177042_ = 1600)
    public static void treeFellingLeavesCabinsAlone(GameTestHelper h) {
        // The floor is laid first, so the tree and the cabin stand on solid ground.
        dirtFloor(h);
        ServerPlayer p = HJExtrasTests.guardian(h, new BlockPos(4, 3, 4));
        LittleHerobrineEntity kid = worker(h, p, new BlockPos(5, 3, 5), true);
        // Five logs from y 3 to 7 at x 8, z 14, topped by a crown of leaves that spans two blocks
        // out each way from y 6 to y 8.
        BlockPos trunk = new BlockPos(8, 3, 14);
        for (int y = 0; y < 5; y++) h.m_177245_(trunk.m_6630_(y), Blocks.f_49999_);
        for (BlockPos leaf : BlockPos.m_121940_(trunk.m_7918_(-2, 3, -2), trunk.m_7918_(2, 5, 2))) {
            // Skips the two crown positions the trunk itself fills, y 6 and y 7 in the centre
            // column; the centre at y 8 gets a leaf on top of the trunk.
            if (leaf.m_123341_() == trunk.m_123341_() && leaf.m_123343_() == trunk.m_123343_()
                    && leaf.m_123342_() < trunk.m_123342_() + 5) continue;
            // The iterated position is mutable, so an immutable copy is set; these leaves get a
            // distance of 1, as if grown next to a log.
            h.m_177252_(leaf.m_7949_(), Blocks.f_50050_.m_49966_()
                    .m_61124_(LeavesBlock.f_54418_, 1));
        }
        // A built column of logs with other blocks beside it and persistent leaves on top.
        BlockPos cabin = new BlockPos(20, 3, 20);
        for (int y = 0; y < 3; y++) {
            h.m_177245_(cabin.m_6630_(y), Blocks.f_49999_);
            h.m_177245_(cabin.m_7918_(1, y, 0), Blocks.f_50705_);
        }
        // The cabin's leaves are marked persistent, unlike the tree's.
        h.m_177252_(cabin.m_6630_(3), Blocks.f_50050_.m_49966_()
            .m_61124_(LeavesBlock.f_54419_, true));

        // Ordered with a count of 0; the checks below want all five trunk logs gone and at least
        // five logs delivered.
        h.m_246336_(WorkOrders.fromCommand(kid, p, Skill.COLLECT, "wood", 0, "en"), "order refused");
        // succeedWhen retries the whole block on each tick until every check passes, so done only
        // runs on the attempt that passes.
        h.m_177361_(() -> {
            h.m_246336_(!kid.isWorking(), "still working: " + kid.work().describe("en"));
            // The tree is gone.
            for (int y = 0; y < 5; y++) h.m_177341_(Blocks.f_49999_, trunk.m_6630_(y));
            // The cabin still stands.
            for (int y = 0; y < 3; y++) h.m_177208_(Blocks.f_49999_, cabin.m_6630_(y));
            h.m_177208_(Blocks.f_50705_, cabin.m_7918_(1, 0, 0));
            h.m_177208_(Blocks.f_50050_, cabin.m_6630_(3));
            h.m_246336_(count(p, Items.f_41837_) >= 5,
                "logs not delivered: " + count(p, Items.f_41837_));
            done(h, p, kid);
        });
    }

    /**
     * Builds a solid block 9 wide, 5 high and 9 deep, from x 12 to 20, y 3 to 7 and z 4 to 12,
     * standing on the floor.
     */
    private static void hill(GameTestHelper h) {
        dirtFloor(h);
        for (int x = 12; x <= 20; x++) for (int y = 3; y <= 7; y++) for (int z = 4; z <= 12; z++) {
            h.m_177245_(new BlockPos(x, y, z), Blocks.f_50069_);
        }
    }

    @GameTest(m_177046_ = LOT, m_177043_ = "work_mine", m_177042_ = 2000)
    public static void miningFollowsTheRules(GameTestHelper h) {
        // Registered so that BREAKERS records the kid's breaks; this test sets no deny flag.
        claims();
        hill(h);
        // The iron and the first diamond sit on the hill's west face at x 12, the second diamond
        // lies deep inside at x 16, and the coal is on the top layer with another block set one up
        // and one east of it.
        BlockPos iron = new BlockPos(12, 5, 8);
        BlockPos diamond = new BlockPos(12, 4, 6);
        BlockPos buried = new BlockPos(16, 5, 8);
        BlockPos coal = new BlockPos(18, 7, 10);
        h.m_177245_(iron, Blocks.f_49996_);
        h.m_177245_(diamond, Blocks.f_50089_);
        h.m_177245_(buried, Blocks.f_50089_);
        h.m_177245_(coal, Blocks.f_49997_);
        h.m_177245_(coal.m_7918_(1, 1, 0), Blocks.f_50705_);

        // The guardian and the kid start just west of the hill, facing its exposed face.
        ServerPlayer p = HJExtrasTests.guardian(h, new BlockPos(6, 3, 7));
        LittleHerobrineEntity kid = worker(h, p, new BlockPos(7, 3, 8), true);
        h.m_246336_(WorkOrders.fromCommand(kid, p, Skill.COLLECT, "raw_iron", 1, "en"), "order refused");
        h.m_177425_().m_177552_(() -> {
            h.m_246336_(!kid.isWorking(), "still mining iron");
            h.m_177341_(Blocks.f_49996_, iron);
        }).m_177562_(() -> {
            h.m_246336_(count(p, Items.f_151050_) >= 1, "no raw iron delivered");
            // The break events were fired in the guardian's name.
            h.m_246336_(BREAKERS.contains(p.m_20148_()), "the claims weren't asked in the guardian's name");
            h.m_246336_(WorkOrders.fromCommand(kid, p, Skill.COLLECT, "diamond", 1, "en"), "diamond order refused");
        }).m_177552_(() -> {
            h.m_246336_(!kid.isWorking(), "still mining diamonds");
            h.m_177341_(Blocks.f_50089_, diamond);
        }).m_177562_(() -> {
            // Only one diamond was asked for; the other stays.
            h.m_177208_(Blocks.f_50089_, buried);
            h.m_246336_(count(p, Items.f_42415_) >= 1, "no diamond delivered");
            // Finding the diamond through a job must leave KidBrain's diamond cooldown at zero.
            h.m_246336_(KidBrain.cooldownLeft(kid, "diamond") == 0L, "the probe set off the diamond line");
            h.m_246336_(WorkOrders.fromCommand(kid, p, Skill.COLLECT, "coal", 1, "en"), "coal order refused");
        }).m_177552_(() -> {
            h.m_246336_(!kid.isWorking(), "still looking for coal");
        }).m_177562_(() -> {
            // The coal must stay untouched, and the kid's last line must be the work_none line
            // with coal as its target.
            h.m_177208_(Blocks.f_49997_, coal);
            h.m_246336_(HJExtrasTests.saidFrom(kid, "work_none", lastSaid(h, p), Map.of("target", "coal")),
                "expected 'no coal around': " + lastSaid(h, p));
            done(h, p, kid);
        }).m_177543_();
    }

    @GameTest(m_177046_ = LOT, m_177043_ = "work_claims", m_177042_ = 600)
    public static void landClaimsStopTheDigging(GameTestHelper h) {
        claims();
        hill(h);
        ServerPlayer p = HJExtrasTests.guardian(h, new BlockPos(6, 3, 7));
        LittleHerobrineEntity kid = worker(h, p, new BlockPos(7, 3, 8), true);
        // Every break is cancelled for this test. The delayed reset at tick 595 clears the flag
        // just before the 600-tick timeout, so a failing run doesn't leave breaks cancelled
        // server-wide for later tests.
        DENY_BREAKING.set(true);
        h.m_177127_(595L, () -> DENY_BREAKING.set(false));
        h.m_246336_(WorkOrders.fromCommand(kid, p, Skill.COLLECT, "stone", 4, "en"), "order refused");
        h.m_177361_(() -> {
            h.m_246336_(!kid.isWorking(), "still working");
            // Cleared again on the passing attempt, before the block checks.
            DENY_BREAKING.set(false);
            // The hill's face column at x 12, z 8 must still stand from y 3 to y 7.
            for (int y = 3; y <= 7; y++) h.m_177208_(Blocks.f_50069_, new BlockPos(12, y, 8));
            h.m_246336_(count(p, Items.f_42594_) == 0, "dug in a claim");
            h.m_246336_(HJExtrasTests.saidFrom(kid, "work_blocked", lastSaid(h, p), Map.of("target", "stone")),
                "expected the claim line: " + lastSaid(h, p));
            done(h, p, kid);
        });
    }

    @GameTest(m_177046_ = LOT, m_177043_ = "work_farm", m_177042_ = 1200)
    public static void harvestReplants(GameTestHelper h) {
        dirtFloor(h);
        // Sets the farm's centre block at 10,2,10 and another block two above it; the farmland
        // loop below skips that centre.
        h.m_177245_(new BlockPos(10, 2, 10), Blocks.f_49990_);
        h.m_177245_(new BlockPos(10, 4, 10), Blocks.f_152480_);
        // A 5 by 5 patch from 8 to 12 on x and z, minus the centre, laid as farmland with a
        // moisture of 7.
        for (int x = 8; x <= 12; x++) for (int z = 8; z <= 12; z++) {
            if (x == 10 && z == 10) continue;
            h.m_177252_(new BlockPos(x, 2, z),
                Blocks.f_50093_.m_49966_().m_61124_(FarmBlock.f_53243_, 7));
        }
        BlockPos ripe1 = new BlockPos(8, 3, 8);
        BlockPos ripe2 = new BlockPos(9, 3, 8);
        BlockPos green = new BlockPos(11, 3, 12);
        ServerPlayer p = HJExtrasTests.guardian(h, new BlockPos(4, 3, 4));
        LittleHerobrineEntity kid = worker(h, p, new BlockPos(5, 3, 5), true);
        // After a 10-tick idle, the crops are placed and the order is given in one step.
        h.m_177425_().m_177544_(10).m_177562_(() -> {
            // Two ripe plants at age 7, the top age of this crop, and one unripe plant at age 2.
            h.m_177252_(ripe1, Blocks.f_50092_.m_49966_().m_61124_(CropBlock.f_52244_, 7));
            h.m_177252_(ripe2, Blocks.f_50092_.m_49966_().m_61124_(CropBlock.f_52244_, 7));
            h.m_177252_(green, Blocks.f_50092_.m_49966_().m_61124_(CropBlock.f_52244_, 2));
            // Checks that the first ripe plant is still there after being set, before the order
            // goes out.
            h.m_177208_(Blocks.f_50092_, ripe1);
            h.m_246336_(WorkOrders.fromCommand(kid, p, Skill.COLLECT, "wheat", 0, "en"), "order refused");
        }).m_177552_(() -> {
            h.m_246336_(!kid.isWorking(), "still harvesting");
            // Both ripe plants were harvested and replanted; the unripe one was left.
            for (BlockPos pos : List.of(ripe1, ripe2)) {
                var st = h.m_177232_(pos);
                // Harvested and replanted shows as the crop block at an age below 7; the failure
                // message adds the light level and the kid's last line to help diagnose it.
                h.m_246336_(st.m_60713_(Blocks.f_50092_)
                        && st.m_61143_(CropBlock.f_52244_) < 7,
                    "not harvested and replanted at " + pos + ": " + st
                        + " (light " + h.m_177100_().m_45524_(h.m_177449_(pos), 0)
                        + ", said: " + lastSaid(h, p) + ")");
            }
            h.m_177208_(Blocks.f_50092_, green);
            // Two ripe plants must give at least two wheat.
            h.m_246336_(count(p, Items.f_42405_) >= 2,
                "wheat not delivered: " + count(p, Items.f_42405_));
        }).m_177562_(() -> done(h, p, kid)).m_177543_();
    }

    /** Collecting wool shears the sheep and leaves them alive. */
    @GameTest(m_177046_ = LOT, m_177043_ = "work_shear", m_177042_ = 900)
    public static void shearingKeepsTheSheep(GameTestHelper h) {
        ServerPlayer p = HJExtrasTests.guardian(h, new BlockPos(4, 3, 4));
        LittleHerobrineEntity kid = worker(h, p, new BlockPos(5, 3, 5), true);
        // Two sheep at different spots on the lot.
        Sheep a = still(h.m_177176_(EntityType.f_20520_, new BlockPos(12, 3, 12)));
        Sheep b = still(h.m_177176_(EntityType.f_20520_, new BlockPos(16, 3, 9)));
        h.m_246336_(WorkOrders.fromCommand(kid, p, Skill.COLLECT, "wool", 0, "en"), "order refused");
        h.m_177361_(() -> {
            h.m_246336_(!kid.isWorking(), "still shearing");
            // Both sheep must be alive and sheared, since the job keeps them instead of killing
            // them.
            h.m_246336_(a.m_6084_() && b.m_6084_() && a.m_29875_() && b.m_29875_(), "sheep not sheared (or not alive)");
            h.m_246336_(count(p, Items.f_41870_) >= 2,
                "wool not delivered: " + count(p, Items.f_41870_));
            // The sheep survive the job, so they are removed here by hand.
            a.m_146870_();
            b.m_146870_();
            done(h, p, kid);
        });
    }

    // ---------------------------------------------------------------- utility

    @GameTest(m_177046_ = PLATFORM, m_177043_ = "work_pickup", m_177042_ = 600)
    public static void pickupLeavesOthersThingsAlone(GameTestHelper h) {
        var level = h.m_177100_();
        ServerPlayer p = HJExtrasTests.guardian(h, new BlockPos(2, 2, 2));
        LittleHerobrineEntity kid = worker(h, p, new BlockPos(3, 2, 3), false);
        // Two spots in absolute coordinates for the item entities: the bread at 8.5,2,8.5 and the
        // other stack at 10.5,2,4.5.
        var a = h.m_177227_(new Vec3(8.5, 2, 8.5));
        var b = h.m_177227_(new Vec3(10.5, 2, 4.5));
        var bread = new ItemEntity(level, a.f_82479_, a.f_82480_, a.f_82481_,
            new ItemStack(Items.f_42406_, 3));
        bread.m_32061_();
        level.m_7967_(bread);
        var theirs = new ItemEntity(level, b.f_82479_, b.f_82480_, b.f_82481_,
            new ItemStack(Items.f_42415_));
        theirs.m_32061_();
        // The diamond stack is tagged with a random UUID, so it belongs to someone other than the
        // guardian.
        theirs.m_32052_(UUID.randomUUID());
        level.m_7967_(theirs);

        // An empty target with a count of 0 orders a pickup of anything.
        h.m_246336_(WorkOrders.fromCommand(kid, p, Skill.PICKUP, "", 0, "en"), "order refused");
        h.m_177361_(() -> {
            h.m_246336_(!kid.isWorking(), "still picking up");
            // All three bread must arrive, and the tagged diamond must still lie on the ground
            // untaken.
            h.m_246336_(count(p, Items.f_42406_) == 3, "bread not delivered: "
                + count(p, Items.f_42406_));
            h.m_246336_(theirs.m_6084_() && count(p, Items.f_42415_) == 0,
                "took someone else's diamond");
            // The diamond is left in the world by design, so it is removed here.
            theirs.m_146870_();
            done(h, p, kid);
        });
    }

    @GameTest(m_177046_ = LOT, m_177043_ = "work_torch", m_177042_ = 900)
    public static void torchesLightTheDark(GameTestHelper h) {
        // Registered so that DENY_PLACING can cancel the kid's placements.
        claims();
        // An enclosed dark room of stone.
        for (int x = 8; x <= 16; x++) for (int z = 8; z <= 16; z++) for (int y = 3; y <= 6; y++) {
            if (x == 8 || x == 16 || z == 8 || z == 16 || y == 6) {
                h.m_177245_(new BlockPos(x, y, z), Blocks.f_50069_);
            }
        }
        ServerPlayer p = HJExtrasTests.guardian(h, new BlockPos(12, 3, 12));
        // The guardian holds four torches; the kid places from the guardian's inventory, as the
        // count check after placing shows.
        p.m_150109_().m_36054_(new ItemStack(Items.f_42000_, 4));
        LittleHerobrineEntity kid = worker(h, p, new BlockPos(11, 3, 11), true);
        // A 10-tick idle comes first; then placing is denied and two torches are ordered in the
        // same step.
        h.m_177425_().m_177544_(10).m_177562_(() -> {
            // First with placing denied: nothing is placed and he says so.
            DENY_PLACING.set(true);
            h.m_246336_(WorkOrders.fromCommand(kid, p, Skill.TORCH, "", 2, "en"), "order refused");
        }).m_177552_(() -> {
            h.m_246336_(!kid.isWorking(), "still placing (claimed)");
        }).m_177562_(() -> {
            DENY_PLACING.set(false);
            // With placing denied, no torch may be anywhere in the structure and the guardian must
            // keep all four.
            h.m_246336_(torches(h) == 0 && count(p, Items.f_42000_) == 4, "placed torches in a claim");
            h.m_246336_(HJExtrasTests.saidFrom(kid, "work_blocked", lastSaid(h, p), Map.of()),
                "expected the claim line: " + lastSaid(h, p));
            h.m_246336_(WorkOrders.fromCommand(kid, p, Skill.TORCH, "", 2, "en"), "order refused");
        }).m_177552_(() -> {
            h.m_246336_(!kid.isWorking(), "still placing");
        }).m_177562_(() -> {
            int placed = torches(h);
            // One or two torches may be placed, and the guardian's stock must fall by exactly that
            // number: placing 2 leaves 2.
            h.m_246336_(placed >= 1 && placed <= 2
                && count(p, Items.f_42000_) == 4 - placed,
                "torches: " + placed + " placed, "
                    + count(p, Items.f_42000_) + " left");
            // At least one torch is inside the room.
            boolean inside = false;
            // Scans the interior, 9 to 15 across and y 3 to 5, for any torch block.
            for (BlockPos pos : BlockPos.m_121976_(9, 3, 9, 15, 5, 15)) {
                inside |= h.m_177232_(pos).m_60713_(Blocks.f_50081_);
            }
            h.m_246336_(inside, "the room is still dark");
            done(h, p, kid);
        }).m_177543_();
    }

    /**
     * Counts torch blocks over the whole lot, 0 to 28 across and 0 to 12 up, in relative
     * coordinates.
     */
    private static int torches(GameTestHelper h) {
        int n = 0;
        for (BlockPos pos : BlockPos.m_121976_(0, 0, 0, 28, 12, 28)) {
            if (h.m_177232_(pos).m_60713_(Blocks.f_50081_)) n++;
        }
        return n;
    }

    @GameTest(m_177046_ = LOT, m_177043_ = "work_goto", m_177042_ = 600)
    public static void gotoAndStayThere(GameTestHelper h) {
        ServerPlayer p = HJExtrasTests.guardian(h, new BlockPos(4, 3, 4));
        LittleHerobrineEntity kid = worker(h, p, new BlockPos(5, 3, 5), true);
        // The target is turned into absolute coordinates because the order takes a world position
        // as "x y z" text.
        BlockPos there = h.m_177449_(new BlockPos(20, 3, 20));
        h.m_246336_(WorkOrders.fromCommand(kid, p, Skill.GOTO,
            there.m_123341_() + " " + there.m_123342_() + " " + there.m_123343_(), 1, "en"), "order refused");
        h.m_177361_(() -> {
            h.m_246336_(!kid.isWorking(), "still on the way");
            // Within 1.5 blocks of the block corner's point counts as arrived.
            h.m_246336_(kid.m_20182_().m_82554_(Vec3.m_82539_(there)) < 1.5,
                "not there: " + kid.m_20182_());
            // He must end up sitting and the guardian's stay flag must be set, so that he waits
            // there.
            h.m_246336_(kid.isSitting() && HJData.get(h.m_177100_().m_7654_())
                .guardian(p.m_20148_()).stay, "not waiting there");
            done(h, p, kid);
        });
    }

    /** A sitting kid gets up for a job and sits back down on his spot afterwards. */
    @GameTest(m_177046_ = LOT, m_177043_ = "work_sit", m_177042_ = 1200)
    public static void sittingKidComesBackToHisSpot(GameTestHelper h) {
        ServerPlayer p = HJExtrasTests.guardian(h, new BlockPos(4, 3, 4));
        LittleHerobrineEntity kid = worker(h, p, new BlockPos(6, 3, 6), true);
        // Sitting is set before his position is recorded, so spot is the place where he sits.
        kid.setSitting(true);
        Vec3 spot = kid.m_20182_();
        Sheep sheep = still(h.m_177176_(EntityType.f_20520_, new BlockPos(21, 3, 21)));
        h.m_246336_(WorkOrders.fromCommand(kid, p, Skill.KILL, "sheep", 1, "en"), "order refused");
        // Checked right after the order with no waiting, so he must stand up as soon as the order
        // is accepted.
        h.m_246336_(kid.isWorking() && !kid.isSitting(), "didn't get up for the job");
        h.m_177361_(() -> {
            h.m_246336_(!sheep.m_6084_(), "sheep alive");
            h.m_246336_(!kid.isWorking(), "still working");
            h.m_246336_(count(p, Items.f_42658_) >= 1, "mutton not delivered");
            // After the job he must sit again within one block of the recorded spot.
            h.m_246336_(kid.isSitting() && kid.m_20182_().m_82554_(spot) < 1.0,
                "not back on his spot: " + kid.m_20182_() + " vs " + spot);
            done(h, p, kid);
        });
    }

    @GameTest(m_177046_ = PLATFORM, m_177043_ = "work_stop", m_177042_ = 200)
    public static void stopMeansStop(GameTestHelper h) {
        ServerPlayer p = HJExtrasTests.guardian(h, new BlockPos(2, 2, 2));
        LittleHerobrineEntity kid = worker(h, p, new BlockPos(3, 2, 3), false);
        Sheep sheep = still(h.m_177176_(EntityType.f_20520_, new BlockPos(10, 2, 10)));
        // Stop words in several languages are understood; phrases that merely contain one are not.
        String name = kid.kidName();
        h.m_246336_(KidIntents.saysStop("brin dur!", name)
            && KidIntents.saysStop("Kleiner, hör auf", name)
            && KidIntents.saysStop("STOP", name)
            && KidIntents.saysStop("arrête-toi", name)
            && KidIntents.saysStop("хватит!", name), "a stop wasn't understood");
        // Phrases that contain a stop word but mean something else, or only begin with one, must
        // not count as a stop.
        h.m_246336_(!KidIntents.saysStop("koyun kes", name)
            && !KidIntents.saysStop("don't stop believing", name)
            && !KidIntents.saysStop("stop by the village and get me some bread please", name),
            "a false stop");

        // The job must be running before the stop is tried.
        h.m_246336_(WorkOrders.fromCommand(kid, p, Skill.KILL, "sheep", 1, "en") && kid.isWorking(), "order refused");
        // The stop is handled directly, without going to the AI.
        h.m_246336_(KidIntents.intercept(kid, p, "dur!", Channel.TEXT), "the stop went to the AI");
        // The stop takes effect at once: the job ends before the sheep is reached.
        h.m_246336_(!kid.isWorking() && sheep.m_6084_(), "kept working");
        h.m_246336_(HJExtrasTests.saidFrom(kid, "work_stopped", lastSaid(h, p), Map.of()),
            "no stop line: " + lastSaid(h, p));
        sheep.m_146870_();
        done(h, p, kid);
        // Every check here is synchronous, so the test passes right away.
        h.m_177412_();
    }

    // ---------------------------------------------------------------- survival

    @BeforeBatch(m_177037_ = "horror_work")
    public static void horrorWorkBefore(ServerLevel level) {
        // Sets up the batch that every horror_work test runs in, before any of them start.
        HJExtrasTests.horrorSetUp("mocker", 64);
    }

    @AfterBatch(m_177036_ = "horror_work")
    public static void horrorWorkAfter(ServerLevel level) {
        // Undoes the batch set-up once its tests are over.
        HJExtrasTests.horrorTearDown(level);
    }

    @GameTest(m_177046_ = PLATFORM, m_177043_ = "horror_work", m_177042_ = 900)
    public static void aHuntPausesTheWork(GameTestHelper h) {
        // The guardian comes from the horror helper instead of the plain one.
        ServerPlayer p = HJExtrasTests.horrorGuardian(h, new BlockPos(2, 2, 2));
        LittleHerobrineEntity kid = worker(h, p, new BlockPos(3, 2, 3), false);
        Sheep sheep = still(h.m_177176_(EntityType.f_20520_, new BlockPos(10, 2, 10)));
        Husk husk = still(h.m_177176_(EntityType.f_20458_, new BlockPos(10, 2, 3)));
        // Both mobs are also added to HORROR_LEFTOVERS.
        HJExtrasTests.HORROR_LEFTOVERS.add(husk);
        HJExtrasTests.HORROR_LEFTOVERS.add(sheep);
        // The kill counter is read before the hunt, so the check at the end only needs an
        // increase.
        int before = HJData.get(h.m_177100_().m_7654_()).guardian(p.m_20148_()).horrorKills;

        h.m_246336_(WorkOrders.fromCommand(kid, p, Skill.KILL, "sheep", 1, "en"), "order refused");
        // The hunt starts right after the order; busy and still working together show that the job
        // is paused under the hunt rather than dropped.
        kid.escalateToKill(husk, false);
        h.m_246336_(kid.isBusy() && kid.isWorking(), "the hunt didn't take over");
        h.m_177361_(() -> {
            h.m_246336_(!husk.m_6084_(), "husk alive");
            // After the hunt the job is picked up again.
            h.m_246336_(!sheep.m_6084_(), "the job wasn't picked up again");
            h.m_246336_(!kid.isWorking(), "still working");
            h.m_246336_(HJData.get(h.m_177100_().m_7654_()).guardian(p.m_20148_()).horrorKills > before,
                "horror kill not counted");
            done(h, p, kid);
        });
    }

    /** Held tools are only shown: they change no attack damage and are never dropped. */
    @GameTest(m_177046_ = LOT, m_177043_ = "work_held", m_177042_ = 1800)
    public static void heldToolsAreJustForShow(GameTestHelper h) {
        dirtFloor(h);
        ServerPlayer p = HJExtrasTests.guardian(h, new BlockPos(2, 3, 2));
        // The kid starts beside the tree, whose trunk stands at 16,3,16.
        LittleHerobrineEntity kid = worker(h, p, new BlockPos(14, 3, 14), true);
        BlockPos trunk = new BlockPos(16, 3, 16);
        for (int y = 0; y < 5; y++) h.m_177245_(trunk.m_6630_(y), Blocks.f_49999_);
        for (BlockPos leaf : BlockPos.m_121940_(trunk.m_7918_(-2, 3, -2), trunk.m_7918_(2, 5, 2))) {
            if (leaf.m_123341_() == trunk.m_123341_() && leaf.m_123343_() == trunk.m_123343_()
                    && leaf.m_123342_() < trunk.m_123342_() + 5) continue;
            h.m_177252_(leaf.m_7949_(), Blocks.f_50050_.m_49966_()
                .m_61124_(LeavesBlock.f_54418_, 1));
        }

        // His main hand must be empty before any job.
        h.m_246336_(kid.m_21205_().m_41619_(), "holding something before any job");
        h.m_246336_(WorkOrders.fromCommand(kid, p, Skill.COLLECT, "wood", 0, "en"), "order refused");
        // A one-slot array, so the later lambdas can set and read the sheep that is spawned
        // partway through the sequence.
        Sheep[] sheep = new Sheep[1];
        h.m_177425_()
            // He holds an axe while felling.
            .m_177552_(() -> h.m_246336_(kid.m_21205_().m_150930_(Items.f_42386_),
                "no axe: " + kid.m_21205_()))
            .m_177562_(() -> {
                // The axe adds no attack modifiers and the attack damage is unchanged.
                h.m_246336_(kid.m_21205_().m_41638_(EquipmentSlot.MAINHAND).isEmpty(),
                    "the axe has attack modifiers");
                // 12.0 is the attack damage the test expects whether or not a tool is held; the
                // tolerance only absorbs rounding in the double.
                h.m_246336_(Math.abs(kid.m_21133_(Attributes.f_22281_) - 12.0) < 1e-6,
                    "attack damage changed: " + kid.m_21133_(Attributes.f_22281_));
            })
            // On the way back he carries the loot instead of the axe.
            .m_177552_(() -> h.m_246336_(kid.work().phase() == WorkRunner.Phase.DELIVER
                        && !kid.m_21205_().m_41619_()
                        && !kid.m_21205_().m_150930_(Items.f_42386_),
                    "not carrying the loot back: " + kid.work().phase() + " " + kid.m_21205_()))
            // When the job is done his hand is empty.
            .m_177552_(() -> h.m_246336_(!kid.isWorking() && kid.m_21205_().m_41619_()
                        && count(p, Items.f_41837_) >= 5,
                    "still holding something: " + kid.m_21205_()))
            .m_177562_(() -> {
                // The sheep is spawned only after the felling job ends, so it can't become a
                // target any earlier.
                sheep[0] = still(h.m_177176_(EntityType.f_20520_, new BlockPos(8, 3, 8)));
                h.m_246336_(WorkOrders.fromCommand(kid, p, Skill.KILL, "minecraft:sheep", 1, "en"),
                    "kill order refused");
            })
            // He holds a sword while hunting.
            .m_177552_(() -> h.m_246336_(kid.m_21205_().m_150930_(Items.f_42383_),
                "no sword: " + kid.m_21205_()))
            // Killed while holding a prop, he drops neither the sword nor the axe.
            .m_177562_(kid::m_6074_).m_177544_(2).m_177562_(() -> {
                // After his death and a 2-tick idle, searches the item entities within 8 blocks of
                // the kid's box for either prop.
                h.m_246336_(h.m_177100_().m_6443_(ItemEntity.class,
                        kid.m_20191_().m_82400_(8), ie -> ie.m_32055_().m_150930_(Items.f_42383_)
                            || ie.m_32055_().m_150930_(Items.f_42386_)).isEmpty(),
                    "a prop dropped");
                // The sheep may already be dead, so only a live one is removed.
                if (sheep[0].m_6084_()) sheep[0].m_146870_();
                done(h, p, kid);
            }).m_177543_();
    }

    // ---------------------------------------------------------------- wages and rights

    @GameTest(m_177046_ = PLATFORM, m_177043_ = "work_pocket", m_177042_ = 200)
    public static void thePocketIsNeverLost(GameTestHelper h) {
        var level = h.m_177100_();
        ServerPlayer p = HJExtrasTests.guardian(h, new BlockPos(2, 2, 2));
        // Spawned without worker, so this kid has no test bounds.
        LittleHerobrineEntity kid = HJExtrasTests.kidOf(h, p, new BlockPos(4, 2, 4));
        // 64 of the item go straight into the pocket.
        kid.work().pocket().add(new ItemStack(Items.f_42594_, 64));
        // The pocket is saved with the entity.
        CompoundTag saved = kid.m_20240_(new CompoundTag());
        var copy = ModEntities.LITTLE_HEROBRINE.get().m_20615_(level);
        copy.m_20258_(saved);
        h.m_246336_(copy.work().pocket().count(Items.f_42594_) == 64,
            "the pocket wasn't saved");

        // A replaced kid hands his pocket over to the guardian.
        var fresh = KidManager.spawnKidFor(p, level, kid.m_20182_());
        h.m_246336_(fresh != null && kid.m_213877_() && count(p, Items.f_42594_) == 64,
            "the old kid's pocket was lost");

        // Going to school empties the pocket into the guardian's inventory.
        fresh.work().pocket().add(new ItemStack(Items.f_42329_, 10));
        // Building at school is turned off for the send and restored in the finally block, even if
        // the check throws.
        boolean building = HJConfig.SCHOOL_ALLOW_BUILDING.get();
        HJConfig.SCHOOL_ALLOW_BUILDING.set(false);
        try {
            h.m_246336_(SchoolManager.send(fresh, p, SchoolManager.Source.COMMAND), "school refused");
        } finally { HJConfig.SCHOOL_ALLOW_BUILDING.set(building); }
        // All ten items must reach the guardian, leaving the pocket empty.
        h.m_246336_(count(p, Items.f_42329_) == 10 && !fresh.work().pocket().hasItems(),
            "the pocket went to school");

        // On death the pocket is dropped.
        ServerPlayer q = HJExtrasTests.guardian(h, new BlockPos(8, 2, 8));
        LittleHerobrineEntity doomed = HJExtrasTests.kidOf(h, q, new BlockPos(9, 2, 9));
        doomed.work().pocket().add(new ItemStack(Items.f_42616_, 5));
        // The death position is stored before killing, because the drop search is centred on it.
        var at = doomed.m_20182_();
        doomed.m_6074_();
        h.m_177361_(() -> {
            // Stack sizes are summed over every matching item entity within 3 blocks, so the five
            // may land as one stack or several.
            int emeralds = level.m_6443_(ItemEntity.class,
                new AABB(at, at).m_82400_(3),
                ie -> ie.m_32055_().m_150930_(Items.f_42616_)).stream()
                .mapToInt(ie -> ie.m_32055_().m_41613_()).sum();
            h.m_246336_(emeralds == 5, "emeralds on the ground: " + emeralds);
            // This cleanup sits after the assertion, so it only runs on the attempt that passes.
            var data = HJData.get(level.m_7654_());
            data.guardian(p.m_20148_()).dismissed = true;
            data.guardian(q.m_20148_()).dismissed = true;
            SchoolManager.clear(data.guardian(p.m_20148_()));
            fresh.m_146870_();
        });
    }

    // ---------------------------------------------------------------- AI and committing

    /** Only the guardian's own words turn into jobs; the AI sees jobs, ids and the inventory. */
    @GameTest(m_177046_ = LOT, m_177043_ = "work_ai", m_177042_ = 1600)
    public static void onlyTheGuardiansWordCounts(GameTestHelper h) throws IOException {
        // Request bodies in arrival order; the synchronised list lets the server's handler add to
        // it while the test reads it.
        List<String> bodies = Collections.synchronizedList(new ArrayList<>());
        // Bound to loopback on port 0, so the system picks a free port, which is read back below
        // to build the base URL.
        HttpServer server = HttpServer.create(
            new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/oa/chat/completions", ex -> {
            bodies.add(new String(ex.getRequestBody().readAllBytes(),
                StandardCharsets.UTF_8));
            // Every request gets the same answer, a kill task for one sheep, so the only thing
            // that differs between the three turns is who is speaking.
            HJGameTests.respond(ex, 200, HJFeatureTests.chat(
                "{\"say\":\"Fine.\",\"action\":\"none\",\"ore\":\"none\","
                    + "\"tasks\":[{\"skill\":\"kill\",\"target\":\"minecraft:sheep\",\"count\":1}],"
                    + "\"commands\":[]}"));
        });
        server.start();
        // The override points the client at the local server with the OPENAI provider; its base
        // URL ends in /oa, which together with /chat/completions gives the served path.
        AiClient.Settings.testOverride = new AiClient.Settings(AiProvider.OPENAI, "sk-test",
            "mock", "http://127.0.0.1:" + server.getAddress().getPort() + "/oa", "", 1024, 10);
        // Reset at the end of the test and also just before it would time out.
        Runnable cleanup = () -> { server.stop(0); AiClient.Settings.testOverride = null; };
        // Scheduled five ticks before the 1600-tick limit, so a failing run still stops the server
        // and clears the override.
        h.m_177127_(1595L, cleanup);

        ServerPlayer p = HJExtrasTests.guardian(h, new BlockPos(4, 3, 4));
        ServerPlayer stranger = HJExtrasTests.guardian(h, new BlockPos(6, 3, 4));
        LittleHerobrineEntity kid = worker(h, p, new BlockPos(5, 3, 5), true);
        // Seven logs in the inventory, so the request can show oak_log.
        p.m_150109_().m_36054_(new ItemStack(Items.f_41837_, 7));
        Sheep sheep = still(h.m_177176_(EntityType.f_20520_, new BlockPos(14, 3, 14)));

        // A stranger and a viewer get an answer but never a job; the guardian gets the job.
        KidBrain.reply(kid, stranger, "kill the sheep");
        h.m_177425_().m_177552_(() -> {
            // At least one request must have arrived and the kid must have finished thinking.
            h.m_246336_(bodies.size() >= 1 && !KidBrain.isThinking(kid),
                "the stranger got no answer");
        }).m_177544_(10).m_177562_(() -> {
            // Ten ticks after the answer, the sheep must still be alive and no job may be running.
            h.m_246336_(sheep.m_6084_() && !kid.isWorking(), "a stranger gave him a job");
            // The viewer asks with the same words, through the viewer entry point.
            KidBrain.replyViewer(kid, p, "Twitch", "viewer1", "viewer", "kill the sheep");
        }).m_177552_(() -> {
            h.m_246336_(bodies.size() >= 2 && !KidBrain.isThinking(kid),
                "the viewer got no answer");
        }).m_177544_(10).m_177562_(() -> {
            h.m_246336_(sheep.m_6084_() && !kid.isWorking(), "a viewer gave him a job");
            // The guardian's order is in Turkish; the stub answer does not depend on it.
            KidBrain.reply(kid, p, "koyun kes");
        }).m_177552_(() -> {
            h.m_246336_(bodies.size() >= 3, "the guardian got no answer");
            h.m_246336_(!sheep.m_6084_() && !kid.isWorking(), "the guardian's job wasn't done");
        }).m_177562_(() -> {
            h.m_246336_(count(p, Items.f_42658_) >= 1, "mutton not delivered");
            // The third body is the guardian's request, and it must include the job list, the
            // sheep's id, the inventory header and the log id.
            String body = bodies.get(2);
            h.m_246336_(body.contains("JOBS") && body.contains("(sheep)")
                    && body.contains("Inventory:") && body.contains("oak_log"),
                "the AI didn't see jobs, ids or the inventory: " + body);
            // Run here as well, on the success path.
            cleanup.run();
            done(h, p, kid);
            HJData.get(h.m_177100_().m_7654_()).guardian(stranger.m_20148_()).dismissed = true;
        }).m_177543_();
    }

    // ---------------------------------------------------------------- AI commands

    /** AI commands need an op guardian, are limited to safe commands and are rate limited. */
    @GameTest(m_177046_ = PLATFORM, m_177043_ = "ai_commands", m_177042_ = 200)
    public static void aiCommandsNeedCheatsAndStayInTheirLane(GameTestHelper h) {
        ServerPlayer p = HJExtrasTests.guardian(h, new BlockPos(2, 2, 2));
        ServerPlayer other = HJExtrasTests.guardian(h, new BlockPos(6, 2, 2));
        LittleHerobrineEntity kid = HJExtrasTests.kidOf(h, p, new BlockPos(3, 2, 3));
        // The AiCommands state is cleared at the start and again in the finally block.
        AiCommands.clear();

        // Without op the guardian has no commands, and execute must give UNAVAILABLE and hand out
        // nothing.
        h.m_246336_(!AiCommands.available(p), "commands without cheats");
        AiCommands.Outcome o = AiCommands.execute(kid, p, "give @s minecraft:bread 2");
        h.m_246336_(o.verdict() == AiCommands.Verdict.UNAVAILABLE
            && count(p, Items.f_42406_) == 0, "ran without cheats: " + o);

        var list = h.m_177100_().m_7654_().m_6846_();
        // Op level 4 is granted just before the try and always revoked in the finally.
        list.m_11307_().m_11381_(new ServerOpListEntry(
            p.m_36316_(), 4, false));
        try {
            h.m_246336_(AiCommands.available(p), "an op guardian can't");
            // Commands that touch others, the world or the server are refused.
            for (String cmd : List.of("op " + other.m_7755_().getString(), "say hi",
                    "kill @e", "give @a minecraft:diamond", "kill @s", "kill",
                    "fill ~ ~ ~ ~20 ~20 ~20 minecraft:stone",
                    "setblock ~ ~1 ~ minecraft:command_block", "execute as @a run kill @s",
                    "function a:b", "gamerule randomTickSpeed 100",
                    "summon minecraft:tnt ~ ~ ~", "effect give @s minecraft:instant_damage",
                    "tp " + other.m_7755_().getString() + " ~ ~ ~", "not a command at all")) {
                AiCommands.Verdict v = AiCommands.validate(kid, p, cmd).verdict();
                // Either DENIED or INVALID counts as a refusal.
                h.m_246336_(v == AiCommands.Verdict.DENIED || v == AiCommands.Verdict.INVALID,
                    "allowed: " + cmd + " -> " + v);
            }
            // These are allowed.
            for (String cmd : List.of("tp @s ~ ~1 ~", "locate structure minecraft:village_plains",
                    "time set day", "weather clear", "gamerule keepInventory true",
                    "give @s minecraft:bread 2",
                    "kill @e[type=minecraft:zombie]",
                    "effect give @s minecraft:night_vision 60")) {
                // validate must report RAN for each of these allowed commands.
                AiCommands.Outcome check = AiCommands.validate(kid, p, cmd);
                h.m_246336_(check.verdict() == AiCommands.Verdict.RAN, "refused: " + cmd + " -> " + check);
            }

            // execute accepts the leading slash, and both items must arrive.
            o = AiCommands.execute(kid, p, "/give @s minecraft:bread 2");
            h.m_246336_(o.verdict() == AiCommands.Verdict.RAN
                && count(p, Items.f_42406_) == 2, "give: " + o);

            // Too many commands in a row hit the limit.
            int limited = 0;
            // Ten executions in a row; at least one must come back LIMITED.
            for (int i = 0; i < 10; i++) {
                if (AiCommands.execute(kid, p, "time query daytime").verdict()
                        == AiCommands.Verdict.LIMITED) limited++;
            }
            h.m_246336_(limited >= 1, "no limit per minute");
        } finally {
            list.m_11307_().m_11393_(p.m_36316_());
            AiCommands.clear();
        }
        // Runs after the finally block, so op has already been revoked.
        done(h, p, kid);
        HJData.get(h.m_177100_().m_7654_()).guardian(other.m_20148_()).dismissed = true;
        h.m_177412_();
    }

    /** In "all" mode an op guardian's kid may run almost anything, but some commands stay denied. */
    @GameTest(m_177046_ = PLATFORM, m_177043_ = "ai_commands_all", m_177042_ = 200)
    public static void everythingModeIsForTheBrave(GameTestHelper h) {
        ServerPlayer p = HJExtrasTests.guardian(h, new BlockPos(2, 2, 2));
        LittleHerobrineEntity kid = HJExtrasTests.kidOf(h, p, new BlockPos(3, 2, 3));
        // The current AI_COMMANDS value is saved and put back in the finally block.
        String before = HJConfig.AI_COMMANDS.get();
        var list = h.m_177100_().m_7654_().m_6846_();
        AiCommands.clear();
        try {
            HJConfig.AI_COMMANDS.set("all");
            // Traced values: true with 0 gives level 4, false with 0 gives a negative level, and
            // false with 3 passes the 3 straight through.
            h.m_246336_(AiCommands.levelForAll(true, 0) == 4
                && AiCommands.levelForAll(false, 0) < 0
                && AiCommands.levelForAll(false, 3) == 3, "levels for everything mode");
            // The "all" mode on its own gives no commands to a player without op.
            h.m_246336_(!AiCommands.available(p), "a server player without op got commands");
            list.m_11307_().m_11381_(new ServerOpListEntry(
                p.m_36316_(), 4, false));
            // With op, the kid counts as unrestricted and the game context reports "Commands:
            // all".
            h.m_246336_(AiCommands.unrestricted(p)
                && GameContext.describe(kid, p, "en").contains("Commands: all"), "everything mode isn't on");
            // Commands refused in the normal mode are allowed here.
            for (String cmd : List.of("execute as @s run give @s minecraft:bread 1",
                    "kill @e[type=minecraft:zombie]", "say hi",
                    "fill ~ ~5 ~ ~20 ~25 ~20 minecraft:stone",
                    "setblock ~ ~3 ~ minecraft:command_block",
                    "gamerule randomTickSpeed 3", "summon minecraft:tnt ~ ~10 ~")) {
                AiCommands.Outcome check = AiCommands.validate(kid, p, cmd);
                h.m_246336_(check.verdict() == AiCommands.Verdict.RAN,
                    "refused in everything mode: " + cmd + " -> " + check);
            }
            // These stay refused.
            for (String cmd : List.of("stop", "op " + p.m_7755_().getString(),
                    "herobrin key abc", "hj status", "execute as @s run stop", "publish")) {
                // Stopping the server, opping, publishing and commands that start with herobrin or
                // hj stay DENIED or INVALID even in all mode.
                AiCommands.Verdict v = AiCommands.validate(kid, p, cmd).verdict();
                h.m_246336_(v == AiCommands.Verdict.DENIED || v == AiCommands.Verdict.INVALID,
                    "allowed: " + cmd + " -> " + v);
            }
            // A denied command stays denied behind an execute.
            AiCommands.Outcome hidden = AiCommands.validate(kid, p,
                "execute run herobrin status");
            // The wrapped command is checked, so the verdict must be DENIED and not INVALID.
            h.m_246336_(hidden.verdict() == AiCommands.Verdict.DENIED, "execute smuggled in /herobrin: " + hidden);
            // An allowed command inside execute really runs, and the two items must arrive.
            AiCommands.Outcome o = AiCommands.execute(kid, p, "execute as @s run give @s minecraft:bread 2");
            h.m_246336_(o.verdict() == AiCommands.Verdict.RAN
                && count(p, Items.f_42406_) == 2, "execute: " + o);
        } finally {
            list.m_11307_().m_11393_(p.m_36316_());
            HJConfig.AI_COMMANDS.set(before);
            AiCommands.clear();
        }
        done(h, p, kid);
        h.m_177412_();
    }

    /**
     * Every check here runs at once, within the 60-tick limit.
     */
    @GameTest(m_177046_ = PLATFORM, m_177042_ = 60)
    public static void gameStateShowsJobsAndInventory(GameTestHelper h) {
        ServerPlayer p = HJExtrasTests.guardian(h, new BlockPos(2, 2, 2));
        LittleHerobrineEntity kid = worker(h, p, new BlockPos(3, 2, 3), false);
        // 23 logs, so the inventory line reads "23 oak_log".
        p.m_150109_().m_36054_(new ItemStack(Items.f_41837_, 23));
        Sheep sheep = still(h.m_177176_(EntityType.f_20520_, new BlockPos(8, 2, 8)));

        String en = GameContext.describe(kid, p, "en");
        // Before any order the context shows the inventory, the sheep's id in parentheses,
        // commands off and jobs on.
        h.m_246336_(en.contains("Inventory: 23 oak_log") && en.contains("(sheep)")
            && en.contains("Commands: no") && en.contains("Jobs: on"), en);
        String tr = GameContext.describe(kid, p, "tr");
        // The Turkish context shows the same facts under translated labels.
        h.m_246336_(tr.contains("Envanter: 23 oak_log") && tr.contains("Komutlar: yok"), tr);

        // A running job shows its progress.
        h.m_246336_(WorkOrders.fromCommand(kid, p, Skill.KILL, "minecraft:sheep", 1, "en"), "order refused");
        en = GameContext.describe(kid, p, "en");
        // The progress text shows the skill, the target's display name and 0 of 1 done.
        h.m_246336_(en.contains("working: kill Sheep 0/1"), en);
        // The job is stopped before the sheep and the kid are removed.
        kid.work().stop(WorkRunner.Cause.STOPPED, false);
        sheep.m_146870_();
        done(h, p, kid);
        h.m_177412_();
    }
}
