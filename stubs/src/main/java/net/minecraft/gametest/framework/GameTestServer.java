// Stand-in for the host: GameTestServer — the server game tests run on: a MinecraftServer in a fresh temporary world, deleted when it stops, whose weather stays clear.
package net.minecraft.gametest.framework;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.stream.Stream;
import net.minecraft.server.MinecraftServer;
import net.minecraft.world.level.GameRules;

public class GameTestServer extends MinecraftServer {
    public GameTestServer() throws IOException {
        super(Files.createTempDirectory("gametest"));
        m_129900_().set(GameRules.RULE_WEATHER_CYCLE, "false");
        m_129783_().m_8606_(0, 0, false, false);
    }

    @Override public void stop() {
        super.stop();
        try (Stream<Path> files = Files.walk(serverDirectory)) {
            files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
        } catch (IOException e) {
            LOGGER.warn("Could not delete the game-test world {}", serverDirectory, e);
        }
    }
}
