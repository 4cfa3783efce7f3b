/*
 * Runs one session through the school story in order. The tests cover a whole school day, the
 * homework set at pickup, the parent-teacher meeting after the third day, refused school commands,
 * the treasure hunt, a Herobrine trace and the dad cameo. Boot turns off the features that would
 * interrupt, and later tests switch single features on and back off. Shared guardian data carries
 * over between tests: daysAttended is set so the first day is the third, which schedules the
 * meeting checked next. Homework is judged by lines still in range from the first test.
 */
package com.ralnetia.herobrinjr;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.HerobrineEntity;
import com.ralnetia.herobrinjr.entity.SchoolNpcEntity;
import com.ralnetia.herobrinjr.school.Homework;
import com.ralnetia.herobrinjr.school.SchoolLayout;
import com.ralnetia.herobrinjr.story.DadScenes;
import com.ralnetia.herobrinjr.world.Uncle303Hunt;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.IntStream;
import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import standin.Start.Session;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class SchoolStoryJobsTest extends JobTesting {
    static ServerLevel lvl;

    @BeforeAll
    static void boot(@TempDir Path dir) throws Exception {
        s = Session.boot(dir, "client");
        // These settings are changed after boot but before the kid is awaited.
        HJConfig.AI_ENABLED.set(false);
        HJConfig.DAD_VISITS.set(false);
        HJConfig.HEROBRINE_TRACES.set(false);
        HJConfig.TREASURE_HUNT.set(false);
        // One class minute is 1200 ticks, which is why the dismissal wait in Order 1 allows 1300.
        HJConfig.SCHOOL_CLASS_MINUTES.set(1);
        Homework.assignOverride = true;
        lvl = s.player.m_284548_();
        await(() -> kid() != null && !busy(), 3000);
    }

    @AfterAll
    static void close() {
        s.close();
    }

    /**
     * Busy while DadScenes.ACTIVE holds this player's m_20148_ value.
     */
    static boolean busy() { return DadScenes.ACTIVE.contains(s.player.m_20148_()); }

    static boolean isBook(ItemStack b, String id) {
        // A stack is the book when its title tag equals the English title for id.
        return b.m_41782_() && Lines.book("en", id).title().equals(b.m_41783_().m_128461_("title"));
    }

    static <T extends Entity> List<T> around(Class<T> type, int r) {
        // Entities of type within r blocks of the player's box, with no filter.
        return lvl.m_6443_(type, s.player.m_20191_().m_82400_(r), e -> true);
    }

    /**
     * Moves to the block centre at height 1.
     */
    static void tp(double x, double z) { s.player.m_6021_(x + 0.5, 1, z + 0.5); }

    /**
     * The m_46468_ value divided by 24000, so 50000 gives day 2.
     */
    static long day() { return lvl.m_46468_() / 24000L; }

    // a school day: built here with a compass to it, he sits at his desk, classmates at theirs, the bell rings by itself
    // after the class minutes, the teacher's pickup with waves and the report card
    @Test @Order(1)
    void schoolDayRunsByItself() {
        run("hj school here");
        // Only "chat: " lines since the command are kept, and there must be exactly one.
        List<String> built = s.shown.subList(from, s.shown.size()).stream().filter(l -> l.startsWith("chat: ")).toList();
        assertEquals(1, built.size(), built::toString);
        // Coordinates may be negative, hence the optional minus signs.
        assertTrue(built.get(0).matches("chat: \\[Herobrin Jr\\.] School built at -?\\d+, -?\\d+, -?\\d+\\."), built::toString);
        assertEquals(1, s.player.m_150109_().m_18947_(Items.f_42522_));
        run("hj school");
        saysSoon("school_go_first");
        await(() -> kid() != null && kid().isAtSchool() && kid().isSitting(), 600);
        // The site is looked up from the guardian's school record.
        HJData.SchoolSite site = HJData.get(s.server).school(g().school.siteId);
        // The kid must sit within 0.6 of his seat, computed by SchoolLayout from the site's origin
        // and facing.
        assertTrue(kid().m_20182_().m_82554_(new SchoolLayout(site.origin, site.facing).seat(g().school.seat)) < 0.6);
        // Waits for five NPCs within 60 blocks, of which two must be seated.
        await(() -> around(SchoolNpcEntity.class, 60).size() == 5, 200);
        assertEquals(2, around(SchoolNpcEntity.class, 60).stream().filter(SchoolNpcEntity::isSitting).count());
        assertTrue(HJData.get(s.server).school(g().school.siteId).built);
        // Two days already attended make this the third, so 507 expects 3 and the meeting follows.
        g().school.daysAttended = 2;
        from = s.shown.size();
        // 1300 ticks covers the one 1200-tick class minute.
        await(() -> said("school_dismissed"), 1300);
        assertEquals(HJData.SchoolPhase.WAITING, g().school.phase);
        s.player.m_6021_(kid().m_20185_() + 2, kid().m_20186_(), kid().m_20189_());
        // Up to 3000 ticks for the pickup to end, leaving the phase NONE and no dad scene running.
        await(() -> g().school.phase == HJData.SchoolPhase.NONE && !busy(), 3000);
        for (String k : List.of("zombie", "skeleton", "creeper", "enderman")) assertTrue(said("classmate_bye_" + k), k);
        assertTrue(said("teacher_pickup") && said("kid_teacher_is_dad") && said("teacher_bye"));
        assertEquals(3, g().school.daysAttended);
        assertEquals(1, books("report_card"));
        assertFalse(kid().isAtSchool());
    }

    // homework: the teacher set a task at pickup; handing it over finishes it
    @Test @Order(2)
    void homeworkIsAssignedAndDone() {
        // from is not reset after Order 1, so the pickup lines are still in range.
        assertTrue(said("teacher_homework"));
        assertTrue(g().homework.active());
        Homework.Task t = Homework.Task.byId(g().homework.type);
        // Kill tasks are replaced by BONES, since this test can only hand items over.
        if (t == Homework.Task.KILL_CREEPER || t == Homework.Task.KILL_ZOMBIE) g().homework.type = (t = Homework.Task.BONES).id;
        // Three of the task's item are handed over.
        ItemStack held = new ItemStack(t == Homework.Task.BONES ? Items.f_42500_ : t == Homework.Task.FLOWER ? Items.POPPY : Items.f_42415_, 3);
        use(kid(), held);
        saysSoon("homework_done");
        assertTrue(g().homework.done);
        // The expected count left in hand is 3 for DIAMOND, 0 for BONES and 2 otherwise.
        assertEquals(t == Homework.Task.DIAMOND ? 3 : t == Homework.Task.BONES ? 0 : 2, s.player.m_21205_().m_41613_());
    }

    // parent-teacher meeting: after the third school day dad comes the next morning
    @Test @Order(3)
    void parentTeacherMeetingNextMorning() {
        assertEquals(day() + 1, g().meetingDay);
        // 100 ticks into the meeting day. For example, meetingDay 5 gives time 120100.
        run("time set " + (g().meetingDay * 24000 + 100));
        for (String c : List.of("dad_meeting_open", "dad_meeting_grades", "kid_meeting", "dad_meeting_close")) saysSoon(c);
        await(() -> !busy(), 1000);
        // meetingDay is -1 once the meeting is over.
        assertEquals(-1, g().meetingDay);
    }

    // admin school tools: a stranger may not build or ring, nobody builds outside the overworld
    @Test @Order(4)
    void schoolToolsRefused() {
        int schools = HJData.get(s.server).schools().size();
        s.action(":join Stranger");
        ServerPlayer st = s.server.m_6846_().m_11255_("Stranger");
        s.action(":as Stranger /hj school here");
        s.action(":as Stranger /hj school bell");
        // The refusals are counted in the stranger's own shown list: one for each of the two
        // commands.
        assertEquals(2, st.shown.stream().filter(l -> l.contains(word("cmd_no_permission"))).count(), st.shown::toString);
        s.server.m_6846_().m_11286_(st);
        run("execute in minecraft:the_nether run tp @s 0.5 1 0.5");
        run("hj school here");
        s.tick(1);
        // One tick after the command, the overworld-only refusal must be shown.
        assertTrue(shown(word("cmd_school_overworld")));
        run("execute in minecraft:overworld run tp @s 0.5 1 0.5");
        // The school count must match the count before these attempts, so nothing was built.
        assertEquals(schools, HJData.get(s.server).schools().size());
    }

    // Uncle 303 treasure hunt: the apparition at night, its note, two redirect chests and the final one with the hoodie
    @Test @Order(5)
    void uncle303TreasureHunt() {
        BlockPos o = HJData.get(s.server).schools().get(0).origin;
        // 150 blocks from the first school's origin on both x and z.
        int x = o.m_123341_() + 150, z = o.m_123343_() + 150;
        tp(x, z);
        // The daylight cycle is turned off so the time set below holds.
        s.command("gamerule doDaylightCycle false");
        HJConfig.TREASURE_HUNT.set(true);
        HJConfig.TREASURE_DAYS.set(1);
        s.tick(60);
        // 15000 ticks into the next day. For example, day 3 gives 87000.
        run("time set " + ((day() + 1) * 24000 + 15000));
        // Three stops at fixed offsets from the player are handed to Uncle303Hunt.TEST_STOPS.
        for (int[] stop : new int[][] {{x + 10, z}, {x + 10, z + 14}, {x - 4, z + 14}}) Uncle303Hunt.TEST_STOPS.add(stop);
        // Up to 40000 ticks for either the hunt to be active or a haunting NPC to be within 40
        // blocks.
        await(() -> g().hunt.active() || !around(SchoolNpcEntity.class, 40).stream().filter(SchoolNpcEntity::isHaunting).toList().isEmpty(), 40000);
        // When a haunting NPC is found, the player is put two blocks from it along x.
        around(SchoolNpcEntity.class, 40).stream().filter(SchoolNpcEntity::isHaunting).findFirst()
                .ifPresent(u -> s.player.m_6021_(u.m_20185_() + 2, u.m_20186_(), u.m_20189_()));
        await(() -> g().hunt.active(), 100);
        saysSoon("uncle303_note_kid");
        assertTrue(s.player.m_150109_().f_35974_.stream().anyMatch(b -> isBook(b, "uncle303_note")));
        // One pass per stop: earlier chests must hold the redirect book, and the last must hold
        // the final book.
        for (int stop = 1; stop <= Uncle303Hunt.STOPS; stop++) {
            // Three blocks along z from the current stop, then up to 400 ticks for its chest to be
            // placed.
            tp(g().hunt.x, g().hunt.z + 3);
            await(() -> g().hunt.chest != null, 400);
            BlockPos at = g().hunt.chest;
            ChestBlockEntity chest = (ChestBlockEntity) lvl.m_7702_(at);
            String book = stop < Uncle303Hunt.STOPS ? "uncle303_redirect" : "uncle303_final";
            assertTrue(IntStream.range(0, chest.m_6643_()).anyMatch(i -> isBook(chest.m_8020_(i), book)), book);
            // from is reset before opening so only this chest's line is matched.
            from = s.shown.size();
            s.action(":use " + at.m_123341_() + " " + at.m_123342_() + " " + at.m_123343_());
            saysSoon(stop < Uncle303Hunt.STOPS ? "uncle303_chest_redirect" : "uncle303_done");
            // The last chest must also hold an f_42408_ item.
            if (stop == Uncle303Hunt.STOPS) assertTrue(IntStream.range(0, chest.m_6643_()).anyMatch(i -> chest.m_8020_(i).m_150930_(Items.f_42408_)));
        }
        // The hunt is over after the last stop.
        assertFalse(g().hunt.active());
        HJConfig.TREASURE_HUNT.set(false);
    }

    // Herobrine traces: after TRACE_DAYS a trace is built 40-90 blocks away; coming near it gets the kid's remark
    @Test @Order(6)
    void herobrineLeavesATrace() {
        HJConfig.HEROBRINE_TRACES.set(true);
        HJConfig.TRACE_DAYS.set(1);
        s.tick(60);
        // One day ahead with TRACE_DAYS at 1, then up to 40000 ticks for a trace to be recorded.
        run("time add 24000");
        await(() -> !HJData.get(s.server).traces().isEmpty(), 40000);
        HJData.Trace t = HJData.get(s.server).traces().get(0);
        from = s.shown.size();
        // Four blocks along x and one along z from the trace.
        tp(t.pos.m_123341_() + 4, t.pos.m_123343_() + 1);
        saysSoon("trace_" + t.type);
        assertTrue(t.announced);
        // A pyramid is checked by the block two above its position. Any other type needs at least
        // six of the counted block.
        if (t.type.equals("pyramid")) assertTrue(lvl.m_8055_(t.pos.m_6630_(2)).m_60713_(Blocks.SAND));
        else assertTrue(countTorches(t.pos) >= 6, t.type);
        HJConfig.HEROBRINE_TRACES.set(false);
        s.command("gamerule doDaylightCycle true");
    }

    static long countTorches(BlockPos c) {
        long n = 0;
        // Checks the 7 by 5 by 7 box around c, 245 positions in all.
        for (BlockPos p : BlockPos.m_121940_(c.m_7918_(-3, -2, -3), c.m_7918_(3, 2, 3))) if (lvl.m_8055_(p).m_60713_(Blocks.f_50174_)) n++;
        return n;
    }

    // cameo: Herobrine from his spawn egg checks on the player and vanishes
    @Test @Order(7)
    void dadCameo() {
        // Waits out any dad scene so the cameo is not blocked by one.
        await(() -> !busy(), 2000);
        s.command("give @s herobrinjr:herobrine_spawn_egg");
        s.action(":hold herobrine_spawn_egg");
        from = s.shown.size();
        s.action(":use ~3 ~-1 ~");
        saysSoon("dad_cameo");
        // The Herobrine entity must be gone within 40 blocks, and no scene may be running.
        await(() -> around(HerobrineEntity.class, 40).isEmpty() && !busy(), 1000);
    }
}
