/*
 * Runs one session through the kid's story features in order. The tests cover the first meeting at
 * join, hide and seek and a story asked for in chat, a photo pose, a helmet costume, the name-tag
 * egg, a birthday made by overriding the date, and adopting a kid spawned from an egg after
 * dismissal. All tests share the player, the kid and the saved guardian entry. chat() and the
 * JobTesting helpers move from before each action so only the replies are matched.
 */
package com.ralnetia.herobrinjr;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.fun.EasterEggs;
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
        // Up to 3000 ticks for the kid to exist and the arrival scene to end.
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
        // from moves before the message so only replies to it count.
        from = s.shown.size();
        s.chat(text);
    }

    // first meeting: dad's lines, the kid spawned and adopted, the contract, the advancement toast
    @Test @Order(1)
    void firstMeetingAtFirstJoin() {
        // From 0 because the intro lines are shown during boot.
        from = 0;
        for (Lines.Step step : Lines.intro("en")) {
            // Only steps spoken by dad are checked, and any one of a step's lines is enough.
            if ("dad".equals(step.who())) assertTrue(step.lines().stream().anyMatch(StoryJobsTest::shown), step.toString());
        }
        assertTrue(g().introDone);
        // The saved kidId must be this kid's m_20148_ value.
        assertEquals(kid().m_20148_(), g().kidId);
        assertEquals(1, books("contract"));
        assertTrue(shown("toast: Advancement Made! " + Component.m_237115_("advancements.herobrinjr.herobrin_jr.title").getString()));
    }

    // hide and seek from chat: he hides, touching him (a right click, still within the blind ticks) finds him
    @Test @Order(4)
    void hideAndSeekFromChat() {
        // A stone wall at x 12, from y 1 to 3 and z -6 to 6.
        s.command("fill 12 1 -6 12 3 6 minecraft:stone");
        s.player.m_6021_(0.5, 1, 0.5);
        kid().m_6021_(1.5, 1, 2.5);
        chat("Herobrin Jr, let's play hide and seek");
        saysSoon("hide_start");
        await(() -> kid().isHiding(), 100);
        // The player is put one block along x from the hidden kid so the touch can reach him.
        s.player.m_6021_(kid().m_20185_() + 1, kid().m_20186_(), kid().m_20189_());
        // A right click with the empty stack counts as the touch.
        use(kid(), ItemStack.f_41583_);
        saysSoon("hide_found");
        assertFalse(kid().isHiding());
    }

    // campfire story on request: the opening line, then a story
    @Test @Order(5)
    void storyOnRequest() {
        chat("Herobrin Jr, tell me a story");
        saysSoon("story_start");
        // The story itself follows the opening line and gets its own wait.
        saysSoon("campfire_story");
    }

    // pose: the countdown ends in the cheese title
    @Test @Order(6)
    void poseForAPhoto() {
        chat("Herobrin Jr, say cheese");
        saysSoon("pose_start");
        // Up to 200 ticks for the cheese title, after which the "3" of the countdown must be found
        // too.
        await(() -> shown("title: " + word("pose_cheese")), 200);
        assertTrue(shown("title: 3"));
    }

    // costume: right-clicking him with a helmet dresses him
    @Test @Order(7)
    void helmetCostume() {
        use(kid(), new ItemStack(Items.f_42468_));
        saysSoon("costume_helmet");
        assertTrue(kid().m_6844_(EquipmentSlot.HEAD).m_150930_(Items.f_42468_));
        // The helmet leaves the player's hand once it is worn.
        assertTrue(s.player.m_21205_().m_41619_());
    }

    // name-tag easter egg: a sheep named Herobrine
    @Test @Order(8)
    void nameTagHerobrine() {
        s.command("summon minecraft:sheep ~2 ~ ~2");
        // Takes the first sheep within 8 blocks.
        Sheep sheep = s.player.m_9236_().m_6443_(Sheep.class, s.player.m_20191_().m_82400_(8), e -> true).get(0);
        ItemStack tag = new ItemStack(Items.f_42656_);
        tag.m_41714_(Component.m_237113_("Herobrine"));
        use(sheep, tag);
        saysSoon("named_herobrine");
    }

    // birthday: a year after adoption he announces it and a card arrives
    @Test @Order(9)
    void birthdayCard() {
        // The date is set to the adoption day plus one year, and cleared at the end.
        EasterEggs.dateOverride = LocalDate.ofEpochDay(g().kidSince).plusYears(1);
        from = s.shown.size();
        saysSoon("birthday");
        saysSoon("birthday_card_kid");
        // Exactly one card must be in the inventory.
        assertEquals(1, books("birthday_card"));
        EasterEggs.dateOverride = null;
    }

    // the kid's spawn egg used on the ground: what it spawns adopts the kid-less player
    @Test @Order(11)
    void spawnEggKidIsAdopted() {
        // Up to 6000 ticks, as scenes from earlier tests may still be running.
        await(() -> !busy(), 6000);
        run("hj dismiss");
        // The kid must be gone and no scene running before the egg is used.
        await(() -> kid() == null && !busy(), 3000);
        s.command("give @s herobrinjr:little_herobrine_spawn_egg");
        s.action(":hold little_herobrine_spawn_egg");
        // The egg is used on the block below, two blocks along x.
        s.action(":use ~2 ~-1 ~");
        await(() -> kid() != null, 100);
        // Adoption clears the dismissed flag that the dismiss command set.
        assertFalse(g().dismissed);
    }
}
