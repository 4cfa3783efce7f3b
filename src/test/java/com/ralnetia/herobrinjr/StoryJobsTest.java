package com.ralnetia.herobrinjr;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.fun.EasterEggs;
import com.ralnetia.herobrinjr.school.SchoolLayout;
import com.ralnetia.herobrinjr.story.DadScenes;
import java.nio.file.Path;
import java.time.LocalDate;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.animal.Sheep;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import standin.Start.Session;

@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class StoryJobsTest extends JobTesting {

    @BeforeAll
    static void boot(@TempDir Path dir) throws Exception {
        s = Session.boot(dir, "client");
        await(() -> kid() != null && !busy(), 3000);
    }

    @AfterAll
    static void close() {
        s.close();
    }

    static boolean busy() {
        return DadScenes.ACTIVE.contains(s.player.m_20148_());
    }

    static void chat(String text) {
        from = s.shown.size();
        s.chat(text);
    }

    static int books(String id) {
        String title = Lines.book("en", id).title();
        return s.player.m_150109_().f_35974_.stream().filter(b -> b.m_41782_() && title.equals(b.m_41783_().m_128461_("title")))
                .mapToInt(ItemStack::m_41613_).sum();
    }

    // §8 first meeting: dad's lines, the kid spawned and adopted, the contract; §11 the advancement toast
    @Test @Order(1)
    void firstMeetingAtFirstJoin() {
        from = 0;
        for (Lines.Step step : Lines.intro("en")) {
            if ("dad".equals(step.who())) assertTrue(step.lines().stream().anyMatch(StoryJobsTest::shown), step.toString());
        }
        assertTrue(g().introDone);
        assertEquals(kid().m_20148_(), g().kidId);
        assertEquals(1, books("contract"));
        assertTrue(shown("toast: Advancement Made! " + Component.m_237115_("advancements.herobrinjr.herobrin_jr.title").getString()));
    }

    // §7 /hj school here builds a school, /hj school seats the kid at his desk; orders meanwhile are refused
    @Test @Order(2)
    void schoolDayStartsAtHisDesk() {
        run("hj school here");
        assertTrue(shown(word("cmd_school_built")));
        assertEquals(1, s.player.m_150109_().m_18947_(Items.f_42522_));
        run("hj school");
        saysSoon("school_go_first");
        HJData.SchoolSite site = HJData.get(s.server).school(g().school.siteId);
        SchoolLayout layout = new SchoolLayout(site.origin, site.facing);
        await(() -> kid() != null && kid().isAtSchool() && kid().isSitting(), 600);
        assertTrue(kid().m_20182_().m_82554_(layout.seat(g().school.seat)) < 0.6);
        run("hj kill sheep");
        s.tick(1);
        assertTrue(shown(word("cmd_at_school")));
    }

    // §7 the bell ends class, picking him up at the gate gives the report card
    @Test @Order(3)
    void bellAndPickupWithReportCard() {
        run("hj school bell");
        assertTrue(shown(word("cmd_school_bell")));
        saysSoon("school_dismissed");
        assertEquals(HJData.SchoolPhase.WAITING, g().school.phase);
        s.player.m_6021_(kid().m_20185_() + 2, kid().m_20186_(), kid().m_20189_());
        await(() -> g().school.phase == HJData.SchoolPhase.NONE && !busy(), 3000);
        assertTrue(said("teacher_pickup"));
        assertEquals(1, books("report_card"));
        assertFalse(kid().isAtSchool());
    }

    // §9 hide and seek from chat: he hides, touching him finds him
    @Test @Order(4)
    void hideAndSeekFromChat() {
        s.player.m_6021_(0.5, 1, 0.5);
        kid().m_6021_(1.5, 1, 2.5);
        chat("Herobrin Jr, let's play hide and seek");
        saysSoon("hide_start");
        await(() -> kid().isHiding(), 100);
        s.player.m_6021_(kid().m_20185_() + 1, kid().m_20186_(), kid().m_20189_());
        use(kid(), ItemStack.f_41583_);
        saysSoon("hide_found");
        assertFalse(kid().isHiding());
    }

    // §9 campfire story on request
    @Test @Order(5)
    void storyOnRequest() {
        chat("Herobrin Jr, tell me a story");
        saysSoon("story_start");
        saysSoon("campfire_story");
    }

    // §9 pose: the countdown ends in the cheese title
    @Test @Order(6)
    void poseForAPhoto() {
        chat("Herobrin Jr, say cheese");
        saysSoon("pose_start");
        await(() -> shown("title: " + word("pose_cheese")), 200);
        assertTrue(shown("title: 3"));
    }

    // §9 costume: right-clicking him with a helmet dresses him
    @Test @Order(7)
    void helmetCostume() {
        use(kid(), new ItemStack(Items.f_42468_));
        saysSoon("costume_helmet");
        assertTrue(kid().m_6844_(EquipmentSlot.HEAD).m_150930_(Items.f_42468_));
        assertTrue(s.player.m_21205_().m_41619_());
    }

    // §9 name-tag easter egg: a sheep named Herobrine
    @Test @Order(8)
    void nameTagHerobrine() {
        s.command("summon minecraft:sheep ~2 ~ ~2");
        Sheep sheep = s.player.m_9236_().m_6443_(Sheep.class, s.player.m_20191_().m_82400_(8), e -> true).get(0);
        ItemStack tag = new ItemStack(Items.f_42656_);
        tag.m_41714_(Component.m_237113_("Herobrine"));
        use(sheep, tag);
        saysSoon("named_herobrine");
    }

    // §9 birthday: a year after adoption he announces it and a card arrives
    @Test @Order(9)
    void birthdayCard() {
        EasterEggs.dateOverride = LocalDate.ofEpochDay(g().kidSince).plusYears(1);
        from = s.shown.size();
        saysSoon("birthday");
        saysSoon("birthday_card_kid");
        assertEquals(1, books("birthday_card"));
        EasterEggs.dateOverride = null;
    }

    // §8 /hj dismiss: dad takes the kid away for good
    @Test @Order(10)
    void dismissLetsDadTakeHim() {
        await(() -> !busy(), 6000);
        run("hj dismiss");
        saysSoon("dad_pickup");
        await(() -> said("dad_pickup_bye") && !busy(), 3000);
        assertNull(kid());
        assertTrue(g().dismissed);
    }

    // §11 the kid's spawn egg used on the ground: what it spawns adopts the kid-less player
    @Test @Order(11)
    void spawnEggKidIsAdopted() {
        s.command("give @s herobrinjr:little_herobrine_spawn_egg");
        s.action(":hold little_herobrine_spawn_egg");
        s.action(":use ~2 ~-1 ~");
        await(() -> kid() != null, 100);
        assertFalse(g().dismissed);
    }

    // §8 /hj call without a kid: dad brings him back
    @Test @Order(12)
    void callBringsHimBack() {
        run("hj dismiss");
        await(() -> kid() == null && !busy(), 3000);
        run("hj call");
        saysSoon("dad_return");
        saysSoon("kid_returned");
        assertNotNull(kid());
    }

    // §8 /hj dad replays the intro: a new kid and a new contract, the old kid gone
    @Test @Order(13)
    void dadReplaysTheIntro() {
        LittleHerobrineEntity old = kid();
        await(() -> !busy(), 3000);
        run("hj dad");
        await(() -> kid() != old && kid() != null && !busy(), 3000);
        assertTrue(old.m_213877_());
        assertEquals(2, books("contract"));
    }
}
