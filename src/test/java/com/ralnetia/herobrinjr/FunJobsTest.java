/*
 * Drives one booted session through the kid's fun and easter-egg reactions in a fixed order. Each
 * test acts through console actions, commands or direct world edits, then waits tick by tick for a
 * dialogue category or an advancement toast to appear in what the player was shown. All tests
 * share the level, the player and the kid, so state carries over between them: the grave made in
 * Order 6 is checked again in Order 8, and the second player who joins in Order 7 is still around
 * in Order 9. Most tests call quiet() first so that chat from an earlier step cannot satisfy a
 * later check.
 */
package com.ralnetia.herobrinjr;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.fun.Graves;
import com.ralnetia.herobrinjr.horror.HorrorDetector;
import com.ralnetia.herobrinjr.story.DadScenes;
import com.ralnetia.herobrinjr.story.KidManager;
import java.nio.file.Path;
import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.monster.Husk;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.SignBlockEntity;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;
import standin.Start.Session;

/**
 * Tests run by their Order numbers, not by their place in the file, so the Order 8 test runs after
 * banter and before the sneak test.
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class FunJobsTest extends JobTesting {
    static ServerLevel lvl;

    @BeforeAll
    static void boot(@TempDir Path dir) throws Exception {
        // Set before Session.boot so the setting is already in force on the first tick.
        HJConfig.AI_ENABLED.set(false);
        s = Session.boot(dir, "client");
        lvl = s.player.m_284548_();
        // Waits up to 3000 ticks for the kid to exist and for no dad scene to be running, so the
        // first test does not start in the middle of the arrival scene.
        await(() -> kid() != null && !busy(s.player), 3000);
    }

    @AfterAll
    static void close() {
        s.close();
    }

    static boolean busy(ServerPlayer p) {
        // The player counts as busy while DadScenes.ACTIVE holds this player's m_20148_ value.
        return DadScenes.ACTIVE.contains(p.m_20148_());
    }

    static void toastSoon(String id) {
        // Builds the expected toast from the translated advancement title. For id "thrice" it
        // looks up advancements.herobrinjr.thrice.title, and it only matches lines after from,
        // within 200 ticks.
        await(() -> shown("toast: Advancement Made! " + Component.m_237115_("advancements.herobrinjr." + id + ".title").getString()), 200);
    }

    static void set(BlockPos p, Block b) {
        // Places the block's m_49966_ state at p with flag value 3.
        lvl.m_7731_(p, b.m_49966_(), 3);
    }

    static void click(BlockPos p, ItemStack held) {
        hold(held);
        // The console's :use takes the block's x, y and z as three separate numbers.
        s.action(":use " + p.m_123341_() + " " + p.m_123342_() + " " + p.m_123343_());
    }

    static void quiet() {
        // Repeats 60-tick steps until a whole step passes with no new "chat: <" line. Each pass
        // moves from forward, so afterwards from sits just past the quiet stretch. If chat never
        // stops, this never returns.
        do {
            from = s.shown.size();
            s.tick(60);
        } while (s.shown.subList(from, s.shown.size()).stream().anyMatch(l -> l.startsWith("chat: <")));
    }

    // feed and poke: bread is eaten (one gone), an empty hand pokes, a punch hurts nobody
    @Test @Order(1)
    void feedPokeAndPunch() {
        quiet();
        // A stack of three goes into the hand. Feeding takes exactly one, so two must be left
        // afterwards.
        use(kid(), new ItemStack(Items.f_42406_, 3));
        saysSoon("fed");
        assertEquals(2, s.player.m_21205_().m_41613_());
        use(kid(), ItemStack.f_41583_);
        saysSoon("poked");
        // Health is read before the attack so the unchanged value can be compared afterwards.
        float hp = kid().m_21223_();
        quiet();
        // The selector targets the nearest kid entity, not necessarily the one kid() returns.
        s.action(":attack @e[type=herobrinjr:little_herobrine,limit=1,sort=nearest]");
        saysSoon("hit_by_guardian");
        assertEquals(hp, kid().m_21223_());
    }

    // music discs: disc 11 into a jukebox near the kid → music_disc_11 and the advancement; once the music cooldown
    // is over, any other disc (cat) → music_dance, and he dances
    @Test @Order(2)
    void disc11ScaresHimAndOtherDiscsMakeHimDance() {
        quiet();
        // Three blocks along x from the player, at the player's height.
        BlockPos box = s.player.m_20183_().m_7918_(3, 0, 0);
        set(box, Blocks.f_50131_);
        click(box, new ItemStack(Items.f_42710_));
        saysSoon("music_disc_11");
        toastSoon("disc_11");
        // 900 ticks let the music cooldown pass, so the second disc gets its own reaction.
        s.tick(900);
        quiet();
        set(box.m_7918_(0, 0, 2), Blocks.f_50131_);
        click(box.m_7918_(0, 0, 2), new ItemStack(Items.MUSIC_DISC_CAT));
        saysSoon("music_dance");
        // isBusy must already be true when music_dance is said, since the dance starts with the
        // line.
        assertTrue(kid().isBusy());
        set(box, Blocks.f_50016_); // the boxes go, so they hide him from no later test's view
        set(box.m_7918_(0, 0, 2), Blocks.f_50016_);
    }

    // protect: a horror husk attacks the guardian → horror_protect, and the kid kills it
    @Test @Order(3)
    void horrorHittingTheGuardianIsPunished() {
        // The husk is listed as an extra horror entity, then HorrorDetector's cache is cleared
        // after the list change.
        HJConfig.EXTRA_HORROR_ENTITIES.set(List.of("minecraft:husk"));
        HorrorDetector.clearCache();
        s.command("summon minecraft:husk 4 1 4");
        // Takes the first husk within 20 blocks of the player's box, assuming the summon made the
        // only one.
        Husk husk = lvl.m_6443_(Husk.class, s.player.m_20191_().m_82400_(20), e -> true).get(0);
        // Resetting from here makes a failed wait report every line since the summon.
        from = s.shown.size();
        // Waits up to 400 ticks for the player's m_21188_ to be this husk.
        await(() -> s.player.m_21188_() == husk, 400); // it comes for the guardian and hits
        saysSoon("horror_protect");
        // Up to 3000 ticks for the husk to stop being m_6084_.
        await(() -> !husk.m_6084_(), 3000);
        // Sets the player's health value back to 20 after the hit, for the tests that follow.
        s.player.m_21153_(20);
    }

    // thrice: "Herobrine" three times at night → dad's thrice scene and the advancement
    @Test @Order(4)
    void thriceCallsDad() {
        quiet();
        // Midnight, because Order 8 shows the same three messages in daytime call nobody.
        s.command("time set midnight");
        for (int i = 0; i < 3; i++) s.chat("Herobrine");
        // Only two ticks pass, so the scene must start almost at once.
        s.tick(2);
        assertTrue(busy(s.player));
        saysSoon("dad_thrice");
        toastSoon("thrice");
        // Waits for the scene to end so the next test does not start while busy.
        await(() -> !busy(s.player), 3000);
    }

    // shrine: the shrine lit again the same day → lightning, "left on read" and its advancement
    @Test @Order(5)
    void shrineLeftOnRead() {
        quiet();
        // top is five blocks back along x and one up from the player.
        BlockPos top = s.player.m_20183_().m_7918_(-5, 1, 0);
        // Fills a 3 by 3 layer directly below top, with dx and dz each running from -1 to 1.
        for (int dx = -1; dx <= 1; dx++) for (int dz = -1; dz <= 1; dz++) set(top.m_7918_(dx, -1, dz), Blocks.f_50074_);
        set(top, Blocks.f_50134_);
        // One block on each of top's four horizontal sides.
        for (Direction d : Direction.Plane.HORIZONTAL) set(top.m_121945_(d), Blocks.f_50174_);
        click(top, new ItemStack(Items.f_42409_));
        saysSoon("shrine_seen");
        toastSoon("seen");
        // The block above top is tested with m_60795_ after the shrine reacts.
        assertTrue(lvl.m_8055_(top.m_7494_()).m_60795_());
        // The shrine must not start a dad scene.
        assertFalse(busy(s.player));
        s.command("time set day");
    }

    // graves: the guardian dies by the kid → an R.I.P. sign with name and epitaph; after respawn grave_made
    @Test @Order(6)
    void deathLeavesAGrave() {
        quiet();
        BlockPos died = s.player.m_20183_();
        s.command("kill @s");
        // The grave position is read from saved data, not from the world.
        BlockPos at = HJData.get(s.server).guardian(s.player.m_20148_()).gravePos;
        assertNotNull(at);
        // Must be within 2 of the death spot by m_123333_.
        assertTrue(at.m_123333_(died) <= 2);
        SignBlockEntity sign = (SignBlockEntity) lvl.m_7702_(at);
        List<String> want = new java.util.ArrayList<>(List.of("R.I.P.", "Player"));
        // Expected lines are "R.I.P.", "Player", then the first grave_epitaph template with
        // {player} filled in, split on "|", each part trimmed and cut to Graves.LINE_CHARS. For
        // example, if LINE_CHARS were 15, a 20-character part would keep its first 15 characters.
        for (String l : Lines.rawLines("en", "grave_epitaph").get(0).replace("{player}", "Player").split("\\|")) want.add(l.trim().substring(0, Math.min(Graves.LINE_CHARS, l.trim().length())));
        // Only the sign's first four text lines are compared, so epitaph parts past two are
        // ignored.
        for (int i = 0; i < 4; i++) assertEquals(want.get(i), sign.m_277142_().m_277138_(i, false).getString());
        respawn();
        saysSoon("grave_made");
        // The grave_made line must carry the grave's x and z as "x, z".
        assertTrue(shown(at.m_123341_() + ", " + at.m_123343_()));
    }

    // banter: a second guardian's kid near ours → an opener from one kid, the answer from the other
    @Test @Order(7)
    void siblingsBanter() {
        from = s.shown.size();
        // A second player joins, and gets their own kid in this session.
        s.action(":join Steve");
        ServerPlayer steve = s.server.m_6846_().m_11255_("Steve");
        // Up to 6000 ticks for the second kid and for both players to be free of dad scenes.
        await(() -> KidManager.kidOf(steve) != null && !busy(steve) && !busy(s.player), 6000);
        // The two kids are placed one block apart on both x and z, so they are near enough to
        // talk.
        kid().m_6021_(1.5, 1, 0.5);
        KidManager.kidOf(steve).m_6021_(2.5, 1, 1.5);
        // The first banter template is split at its first "|" into opener and answer. Limit 2
        // keeps any further "|" in the answer.
        String[] pair = Lines.rawLines("en", "banter").get(0).split("\\|", 2);
        await(() -> shown(pair[0].trim()), 8000);
        // The answer counts whether it is the paired line or any banter_comeback line, within 200
        // ticks.
        await(() -> shown(pair[1].trim()) || said("banter_comeback"), 200);
    }

    // sneak: sneaking with an empty hand, a click on him makes him stay, the next one follow
    @Test @Order(9)
    void sneakClickTogglesStay() {
        quiet();
        // The player stands beside the kid so the nearest-kid selector picks him and not the
        // second player's kid.
        s.player.m_6021_(kid().m_20185_() + 1, kid().m_20186_(), kid().m_20189_()); // beside him: Steve's kid may be about
        hold(ItemStack.f_41583_);
        // Sneak is held down for both clicks and released at the end, so later tests do not sneak.
        s.action(":key sneak down");
        s.action(":use @e[type=herobrinjr:little_herobrine,limit=1,sort=nearest]");
        saysSoon("stay_on");
        assertTrue(kid().isSitting());
        // A second identical click flips the kid back, so the toggle is checked both ways.
        s.action(":use @e[type=herobrinjr:little_herobrine,limit=1,sort=nearest]");
        saysSoon("follow_on");
        s.action(":key sneak up");
    }

    // camera: F2 with him in the picture, the smooth camera and F3 each get a remark
    @Test @Order(10)
    void cameraKeysGetRemarks() {
        quiet();
        // Moves one step along x and sets yaw and pitch to 0, which faces +z.
        s.command("tp @s ~1 ~ ~ 0 0"); // a step: a guardian still for 150 s gets his "are you there" instead
        // With the player facing +z, three blocks along z puts the kid in the picture.
        kid().m_6021_(s.player.m_20185_(), s.player.m_20186_(), s.player.m_20189_() + 3);
        s.action(":key screenshot");
        saysSoon("screenshot_taken");
        quiet();
        s.action(":key smoothCamera");
        saysSoon("cinematic_on");
        quiet();
        s.action(":key f3");
        saysSoon("debug_screen");
    }

    // rules: "Herobrine" thrice in daylight calls nobody; with graves off a death leaves the old grave alone
    @Test @Order(8)
    void easterEggsNeedDarkAndGravesTheirSwitch() {
        // Daytime, so the same three messages that call dad at night in Order 4 must call nobody
        // here.
        quiet();
        s.command("time set day");
        for (int i = 0; i < 3; i++) s.chat("Herobrine");
        s.tick(40);
        // Forty ticks are given for any reaction, and none of the three may appear.
        assertFalse(busy(s.player) || said("dad_thrice") || said("shrine_seen"));
        // g is held as an object, so after respawn its gravePos is read from the same entry.
        HJData.Guardian g = HJData.get(s.server).guardian(s.player.m_20148_());
        BlockPos old = g.gravePos;
        // Graves are off only across the kill and back on before respawn.
        HJConfig.GRAVES.set(false);
        // Moving away means any new grave would be at another spot.
        s.player.m_6021_(8.5, 1, 8.5);
        s.command("kill @s");
        HJConfig.GRAVES.set(true);
        respawn();
        assertEquals(old, g.gravePos);
        // The old sign from Order 6 must still be standing.
        assertTrue(lvl.m_7702_(old) instanceof SignBlockEntity);
    }
}
