/*
 * Boots a session, gives the player items, moves the player, sets a health value and starts the
 * kid collecting, then records the kid's position and pocket. It quits with :quit, boots again in
 * the same folder and checks that all of it came back, along with the return greeting.
 */
package com.ralnetia.herobrinjr;

import static org.junit.jupiter.api.Assertions.*;

import com.ralnetia.herobrinjr.story.DadScenes;
import java.nio.file.Path;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.phys.Vec3;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Start.Session;

class SaveJobsTest extends JobTesting {

    @AfterAll
    static void close() {
        s.close();
    }

    // a second start in the same folder: the kid where he was with his pocket, the player as he left, the greeting
    @Test
    void secondStartFindsTheWorldAsLeft(@TempDir Path dir) throws Exception {
        s = Session.boot(dir, "client");
        await(() -> kid() != null && !DadScenes.ACTIVE.contains(s.player.m_20148_()), 3000);
        run("give @s minecraft:diamond 5");
        run("tp @s 3 1 3");
        s.player.m_21153_(12);
        // Only a non-zero count is awaited. The exact number is recorded after the wait, so 16 is
        // never required.
        run("hj collect 16 dirt");
        await(() -> kid().work().pocket().count(Items.f_42329_) > 0, 600);
        Vec3 kidAt = kid().m_20182_();
        int dirt = kid().work().pocket().count(Items.f_42329_);
        s.line(":quit");

        // The second boot reuses dir, so it loads what the first session saved.
        s = Session.boot(dir, "client");
        // from is 0 so the greeting shown during the new boot can be matched.
        from = 0;
        assertEquals(kidAt, kid().m_20182_());
        assertEquals(dirt, kid().work().pocket().count(Items.f_42329_));
        // tp to 3 1 3 puts the player at the block centre, 3.5, 1, 3.5.
        assertEquals(new Vec3(3.5, 1, 3.5), s.player.m_20182_());
        assertEquals(12, s.player.m_21223_());
        // Diamonds are summed over every stack, so the five may have been split across slots.
        assertEquals(5, s.player.m_150109_().f_35974_.stream().filter(i -> i.m_150930_(Items.f_42415_)).mapToInt(ItemStack::m_41613_).sum());
        saysSoon("greet_return");
    }
}
