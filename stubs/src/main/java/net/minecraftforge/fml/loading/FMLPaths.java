// Stand-in for the host: FMLPaths (skeleton).
package net.minecraftforge.fml.loading;

import java.nio.file.Path;

public enum FMLPaths {
    CONFIGDIR, GAMEDIR;
    public Path get() { return null; }
}
