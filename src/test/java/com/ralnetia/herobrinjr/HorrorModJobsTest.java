/*
 * Writes a minimal jar, holding only a mods.toml entry, into a mods folder. It then boots a
 * session in that folder and checks two things: the kid's arrival uses the category tied to that
 * mod, and the status command lists the mod by its display name. The jar must exist before
 * Session.boot, so booting happens inside the test rather than in a setup method.
 */
package com.ralnetia.herobrinjr;

import static org.junit.jupiter.api.Assertions.assertTrue;

import com.ralnetia.herobrinjr.story.DadScenes;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import standin.Start.Session;

class HorrorModJobsTest extends JobTesting {

    @AfterAll
    static void close() {
        s.close();
    }

    // a horror mod's jar in the run folder's mods/: the kid's arrival line is Verity's, and /hj status lists it
    @Test
    void horrorModInTheModsFolder(@TempDir Path dir) throws Exception {
        Files.createDirectories(dir.resolve("mods"));
        // The try block closes the jar, finishing the file before the session reads the folder.
        try (JarOutputStream jar = new JarOutputStream(Files.newOutputStream(dir.resolve("mods/verity.jar")))) {
            jar.putNextEntry(new JarEntry("META-INF/mods.toml"));
            jar.write("modLoader=\"javafml\"\n[[mods]]\nmodId=\"verity\"\ndisplayName=\"Verity\"\n".getBytes(StandardCharsets.UTF_8));
        }
        s = Session.boot(dir, "client");
        // from is 0 because the arrival line is shown during the boot and wait, before any action
        // moves the cursor.
        from = 0;
        await(() -> kid() != null && !DadScenes.ACTIVE.contains(s.player.m_20148_()), 3000);
        assertTrue(said("kid_arrival_verity"));
        run("hj status");
        // The expected status line is the cmd_status_mods word with {mods} filled with the display
        // name written above.
        assertTrue(shown(word("cmd_status_mods", "mods", "Verity")));
    }
}
