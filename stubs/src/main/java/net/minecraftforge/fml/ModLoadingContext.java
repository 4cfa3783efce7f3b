// Stand-in for the host: ModLoadingContext, what the mod being loaded registers: configs (loaded at once) and extension points.
package net.minecraftforge.fml;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Supplier;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.loading.FMLPaths;

public class ModLoadingContext {
    private static final ModLoadingContext INSTANCE = new ModLoadingContext();
    public volatile String modId = "unknown";
    public final Map<Class<?>, Supplier<?>> extensions = new ConcurrentHashMap<>();
    public static ModLoadingContext get() { return INSTANCE; }
    public final List<String> configs = new CopyOnWriteArrayList<>();
    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec) {
        configs.add(modId + "-" + type.extension() + ".toml");
        // Loads at once, SERVER ones from config/ too; Forge loads later and keeps server configs
        // per world.
        spec.load(FMLPaths.CONFIGDIR.get().resolve(modId + "-" + type.extension() + ".toml"));
    }
    public <T> void registerExtensionPoint(Class<? extends T> point, Supplier<T> extension) { extensions.put(point, extension); }
}
