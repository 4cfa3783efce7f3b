/*
 * Runs the kid's world jobs and reactions (collecting, killing, crafting, cooking, torches, goto,
 * stop, horrors, remarks, deaths, respawn, portals and logins) in one client session shared by all
 * tests. @Order fixes the sequence because later tests use what earlier ones leave in the world
 * and the guardian's inventory. Orders go through run() and are checked with saysSoon, both from
 * JobTesting; quiet(), relog() and respawnBringsTheKid set the shared field from to the current
 * size of s.shown before they act. The helpers place blocks, count items and find entities, all on
 * the level lvl taken at boot.
 */
package com.ralnetia.herobrinjr;

import static org.junit.jupiter.api.Assertions.*;

import com.mojang.authlib.GameProfile;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.fun.EasterEggs;
import com.ralnetia.herobrinjr.horror.HorrorDetector;
import com.ralnetia.herobrinjr.story.DadScenes;
import java.nio.file.Path;
import java.time.LocalDate;
import java.util.List;
import net.minecraft.advancements.Advancement;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.network.Connection;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import standin.Start.Session;

/**
 * Order matters: craft uses logs left by collect, and the hurt test notes that monsters summoned
 * before hit back.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class WorldJobsTest extends JobTesting {
    /**
     * The player's level at boot; after the Nether trip the kid's level must be this same object
     * again.
     */
    static ServerLevel lvl;

    @BeforeAll
    static void boot(@TempDir Path dir) throws Exception {
        s = Session.boot(dir, "client");
        lvl = s.player.m_284548_();
        // Waits up to 3000 until the kid exists and DadScenes.ACTIVE does not hold this player's
        // m_20148_.
        await(() -> kid() != null && !DadScenes.ACTIVE.contains(s.player.m_20148_()), 3000);
    }

    @AfterAll
    static void close() {
        s.close();
    }

    static void quiet() {
        quiet(60);
    }

    /** Ticks until a window of that many ticks passes with no one saying anything. */
    static void quiet(int ticks) {
        // Each pass moves from to the end of s.shown and ticks a window; a 'chat: <' line in that
        // window starts another. Example: with quiet() and a line at tick 30, a second 60-tick
        // window follows, and from is left at its start. There is no cap on the number of windows.
        do {
            from = s.shown.size();
            s.tick(ticks);
        } while (s.shown.subList(from, s.shown.size()).stream().anyMatch(l -> l.startsWith("chat: <")));
    }

    static int count(Item item) {
        return s.player.m_150109_().m_18947_(item);
    }

    static Item item(String id) {
        // A bare id such as 'beef' gets the minecraft namespace from ResourceLocation.
        return BuiltInRegistries.f_257033_.m_7745_(new ResourceLocation(id));
    }

    static void set(int x, int y, int z, Block b) {
        // Flag 3 is Block.UPDATE_ALL: neighbors are updated and clients are told.
        lvl.m_7731_(new BlockPos(x, y, z), b.m_49966_(), 3);
    }

    static <T extends Entity> List<T> around(Class<T> type) {
        // The player's box grown by 40 on every side, with no filter on the entities.
        return lvl.m_6443_(type, s.player.m_20191_().m_82400_(40), e -> true);
    }

    static ServerPlayer join(GameProfile profile) {
        // A new ServerPlayer at 2.5 1 2.5, placed in the player list over a fresh serverbound
        // Connection.
        ServerPlayer p = new ServerPlayer(s.server, lvl, profile);
        p.m_6021_(2.5, 1, 2.5);
        s.server.m_6846_().m_11261_(new Connection(PacketFlow.SERVERBOUND), p);
        return p;
    }

    static void relog() {
        // from is set before the removal, so the greeting is looked for only after this point.
        from = s.shown.size();
        s.server.m_6846_().m_11286_(s.player);
        // s.player is replaced by the new object, so later tests act on the rejoined player.
        s.player = join(s.player.m_36316_());
    }

    // collect: a tree and an exposed iron ore end up in the guardian's inventory, with the done line
    @Test @Order(1)
    void collectFellsTheTreeAndMinesTheOre() {
        // Four logs, so the collect must yield exactly four Items.f_41837_.
        for (int y = 1; y <= 4; y++) set(6, y, 3, Blocks.f_49999_);
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(5, 5, 2), new BlockPos(7, 5, 4))) {
            // A 3 by 3 layer of leaves at y 5 above the trunk.
            lvl.m_7731_(p, Blocks.f_50050_.m_49966_().m_61124_(LeavesBlock.f_54418_, 1), 3);
        }
        set(4, 1, -5, Blocks.f_49996_);
        run("hj collect wood");
        saysSoon("work_done");
        assertEquals(4, count(Items.f_41837_));
        run("hj collect iron");
        saysSoon("work_done");
        assertEquals(1, count(Items.f_151050_));
        // The ore block at 4 1 -5 must be gone (m_60795_) and one Items.f_151050_ held.
        assertTrue(lvl.m_8055_(new BlockPos(4, 1, -5)).m_60795_());
    }

    // kill: a summoned sheep is killed and its mutton handed over
    @Test @Order(2)
    void killTakesTheSheep() {
        s.command("summon minecraft:sheep 8 1 8");
        run("hj kill sheep");
        saysSoon("work_done");
        assertTrue(around(Sheep.class).isEmpty());
        // The drop count may vary, so only at least one is required.
        assertTrue(count(Items.f_42658_) >= 1);
    }

    // craft: sticks are made from a log in the guardian's inventory
    @Test @Order(3)
    void craftMakesSticksFromALog() {
        // The logs come from the collect test; one is used up and four Items.f_42398_ result.
        int logs = count(Items.f_41837_);
        run("hj craft stick");
        saysSoon("work_done");
        assertEquals(4, count(Items.f_42398_));
        assertEquals(logs - 1, count(Items.f_41837_));
    }

    // cook: refused with favors off, raw beef cooked with favors on
    @Test @Order(4)
    void cookIsAFavor() {
        s.command("give @s minecraft:beef 2");
        // Off first: the refusal must leave both beef untouched; then on, both are cooked and no
        // raw beef remains.
        HJConfig.ALLOW_CHEATY_ACTIONS.set(false);
        run("hj cook beef");
        saysSoon("cheats_disabled");
        HJConfig.ALLOW_CHEATY_ACTIONS.set(true);
        assertEquals(2, count(item("beef")));
        run("hj cook beef");
        saysSoon("work_done");
        assertEquals(2, count(item("cooked_beef")));
        assertEquals(0, count(item("beef")));
    }

    // pickup: bread on the ground is fetched
    @Test @Order(5)
    void pickupFetchesWhatLiesAround() {
        ItemEntity bread = new ItemEntity(lvl, 8.5, 1, -3.5, new ItemStack(Items.f_42406_, 3));
        lvl.m_7967_(bread);
        run("hj pickup");
        saysSoon("work_done");
        assertEquals(3, count(Items.f_42406_));
        // The ground entity itself must be gone (m_6084_ false), not only a copy of its stack
        // given.
        assertFalse(bread.m_6084_());
    }

    // torch: at night two of the guardian's torches are placed around him
    @Test @Order(6)
    void torchLightsTheDark() {
        s.command("time set midnight");
        s.command("give @s minecraft:torch 4");
        run("hj torch 2");
        saysSoon("torch_done");
        s.command("time set day");
        int placed = 0;
        // A box of 41 by 41 by 3 around the origin must hold exactly 2 torches, so no torch may
        // stand there from before; 2 of the 4 given stay in the inventory.
        for (BlockPos p : BlockPos.m_121940_(new BlockPos(-20, 1, -20), new BlockPos(20, 3, 20))) {
            if (lvl.m_8055_(p).m_60713_(Blocks.f_50081_)) placed++;
        }
        assertEquals(2, placed);
        assertEquals(2, count(Items.f_42000_));
        // torches held only in the other hand are used up like any others
        List<ItemStack> main = s.player.m_150109_().f_35974_;
        int slot = main.indexOf(main.stream().filter(t -> t.m_150930_(Items.f_42000_)).findFirst().orElseThrow());
        // The torch stack moves from the main inventory into f_35976_ slot 0 and its main slot is
        // emptied, so the only torches left are there.
        s.player.m_150109_().f_35976_.set(0, main.set(slot, ItemStack.f_41583_));
        s.command("time set midnight");
        run("hj torch 1");
        saysSoon("torch_done");
        s.command("time set day");
        assertEquals(1, count(Items.f_42000_));
    }

    // goto: to a position and back here, he stays where sent; a far target is refused
    @Test @Order(7)
    void gotoGoesAndStays() {
        run("hj goto 10 1 10");
        // Both the arrival line and the sitting state are needed; he must then be within m_20238_
        // under 2 of the block's centre and flagged to stay.
        await(() -> said("goto_arrived") && kid().isSitting(), 3000);
        assertTrue(kid().m_20238_(new Vec3(10.5, 1, 10.5)) < 2 && kid().isSitting() && g().stay);
        run("hj goto here");
        await(() -> said("goto_arrived") && kid().isSitting(), 3000);
        assertTrue(kid().m_20280_(s.player) < 4);
        run("hj goto 500 1 500");
        // 500 1 500 is refused as too far; follow then clears stay, so later tests have him
        // following.
        saysSoon("goto_far");
        run("hj follow");
        assertFalse(g().stay);
    }

    // stop: a stranger's stop is ignored, the guardian's stops the job
    @Test @Order(8)
    void stopTakesOnlyTheGuardiansWord() {
        s.command("summon minecraft:zombie 20 1 20");
        run("hj kill zombie");
        s.action(":join Steve");
        ServerPlayer steve = s.server.m_6846_().m_11255_("Steve");
        s.action(":as Steve Herobrin Jr stop");
        // Neither the named chat nor Steve's /hj stop may end the job; the command answers Steve
        // with the cmd_no_kid word.
        s.action(":as Steve /hj stop");
        s.tick(5);
        s.server.m_6846_().m_11286_(steve);
        assertTrue(kid().isWorking());
        assertTrue(shown(word("cmd_no_kid")));
        run("hj stop");
        saysSoon("work_stopped");
        assertFalse(kid().isWorking());
        // Zombies near the player are removed once the job is stopped.
        around(Zombie.class).forEach(Entity::m_146870_);
    }

    // refusals: work switched off, and a target nobody knows
    @Test @Order(9)
    void ordersAreRefused() {
        HJConfig.ALLOW_WORK.set(false);
        run("hj collect wood");
        saysSoon("work_disabled");
        HJConfig.ALLOW_WORK.set(true);
        run("hj collect blorf");
        saysSoon("work_unknown");
        // The unknown target is echoed back with a question mark.
        assertTrue(shown("blorf?"));
        assertFalse(kid().isWorking());
    }

    // /hj hunt: a horror husk is hunted down and counted
    @Test @Order(10)
    void huntOnOrder() {
        HJConfig.EXTRA_HORROR_ENTITIES.set(List.of("minecraft:husk"));
        // Cleared after the list changes and before the husk is summoned.
        HorrorDetector.clearCache();
        s.command("summon minecraft:husk 6 1 6");
        run("hj hunt");
        saysSoon("horror_after");
        assertTrue(around(Husk.class).isEmpty());
        // Exactly 1: this is the first horror kill in the session.
        assertEquals(1, g().horrorKills);
    }

    // a horror in sight is spotted and hunted without an order (hunter style)
    @Test @Order(11)
    void horrorSpottedIsHunted() {
        HJConfig.HORROR_STYLE.set("hunter");
        // This time the husk is summoned with no /hj hunt, and the style goes back to playful at
        // the end.
        run("summon minecraft:husk -6 1 6");
        saysSoon("horror_spotted");
        saysSoon("horror_after");
        assertTrue(around(Husk.class).isEmpty());
        HJConfig.HORROR_STYLE.set("playful");
    }

    // sleep: using a bed gets his sleep line
    @Test @Order(12)
    void sleepSaysGoodNight() {
        // A silent window first, so the line searched for comes after any earlier talk.
        quiet();
        s.command("setblock 1 1 1 minecraft:red_bed");
        s.action(":use 1 1 1");
        saysSoon("sleep");
    }

    // an advancement earned is shown and commented on
    @Test @Order(13)
    void advancementGetsARemark() {
        quiet();
        run("advancement grant @s only minecraft:story/mine_stone");
        saysSoon("advancement");
        assertTrue(shown("toast: Advancement Made! Stone Age"));
    }

    // diamond ore broken near the kid gets his remark
    @Test @Order(14)
    void diamondOreIsNoticed() {
        set(2, 1, -2, Blocks.f_50089_);
        quiet();
        s.action(":break 2 1 -2");
        saysSoon("diamond");
    }

    // the guardian's damage by its type, by /damage: a line for each hurt category (a remark of his 400 ticks apart), low
    // health, a death in lava (filed before the fire it is tagged as), a fall that kills; the deaths counted
    @Test @Order(15)
    void hurtAndDeathLines() {
        // Each pair is a damage type and the line key it must bring; health is set to 20 and a
        // 400-tick silence is waited out before each hit.
        for (String[] hit : new String[][] {{"fall", "hurt_fall"}, {"in_fire", "hurt_fire"}, {"drown", "hurt_drown"}, {"explosion", "hurt_explosion"}}) {
            s.player.m_21153_(20); // the monsters summoned before hit back
            quiet(400);
            run("damage @s 2 minecraft:" + hit[0]);
            saysSoon(hit[1]);
        }
        s.player.m_21153_(20);
        s.tick(60);
        run("damage @s 15");
        saysSoon("low_health");
        // Lava is tagged as fire too, yet the death must give the lava line.
        run("damage @s 40 minecraft:lava");
        saysSoon("death_lava");
        respawn();
        s.tick(40);
        run("damage @s 40 minecraft:fall");
        saysSoon("death_fall");
        // Two deaths in this test, lava and fall, and none counted before it.
        assertEquals(2, g().deaths);
    }

    // respawn: the kid is brought back and says so
    @Test @Order(16)
    void respawnBringsTheKid() {
        // The kid is sent to 30 1 30; after the respawn he must be within m_20280_ under 16 of the
        // player.
        kid().m_6021_(30, 1, 30);
        from = s.shown.size();
        respawn();
        saysSoon("respawn");
        assertTrue(kid().m_20280_(s.player) < 16);
    }

    // dimension change: the kid follows into the Nether and back
    @Test @Order(17)
    void kidFollowsThroughPortals() {
        run("execute in minecraft:the_nether run tp @s 0.5 1 0.5");
        saysSoon("nether_enter");
        // The kid must be in the very Nether level object the server holds.
        assertSame(s.server.m_129880_(Level.f_46429_), kid().m_9236_());
        run("execute in minecraft:overworld run tp @s 0.5 1 0.5");
        saysSoon("overworld_return");
        assertSame(lvl, kid().m_9236_());
    }

    // login: logging in again gets his greeting
    @Test @Order(18)
    void loginGreets() {
        relog();
        saysSoon("greet_return");
    }

    // holidays: on Christmas the login greeting is the holiday's
    @Test @Order(19)
    void holidayGreeting() {
        // Set before relog so the greeting sees the date, and cleared after the holiday line.
        EasterEggs.dateOverride = LocalDate.of(2026, 12, 25);
        relog();
        saysSoon("holiday_christmas");
        EasterEggs.dateOverride = null;
    }

    // hunger: the hunger effect wears the food bar down and the kid notices
    @Test @Order(20)
    void lowFoodIsNoticed() {
        quiet();
        // Level 99 hunger for 10 seconds wears the food bar down quickly.
        run("effect give @s minecraft:hunger 10 99");
        saysSoon("idle_low_food");
    }
}
