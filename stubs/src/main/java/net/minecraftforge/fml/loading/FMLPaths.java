// Stand-in for the host: FMLPaths, the game folder (system property herobrinjr.gameDir, else the working directory) and its config folder.
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR, CONFIGDIR;
    public Path get() {
        Path game = Path.of(System.getProperty("herobrinjr.gameDir", "")).toAbsolutePath().normalize();
        return this == GAMEDIR ? game : game.resolve("config");
    }
}
