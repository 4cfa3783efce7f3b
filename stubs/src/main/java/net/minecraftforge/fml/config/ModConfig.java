// Stand-in for the host: ModConfig, the kinds of config file (<modid>-common.toml, -client.toml, -server.toml).
package net.minecraftforge.fml.config;

import java.util.Locale;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER;
        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }
}
