// Stand-in for the host: StandInLoader, lists the jars of a run folder's mods/ and loads a @Mod class the way FML does: construct, subscribers, registries, attributes, setup.
package net.minecraftforge.fml;

import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.RegisterEvent;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class StandInLoader {
    public static final Logger LOGGER = LoggerFactory.getLogger("forge");
    public static final Map<Class<?>, Object> LOADED = new ConcurrentHashMap<>();
    public static final List<IModInfo> JARS = new ArrayList<>();

    public static synchronized Object load(Class<?> modClass) throws Exception {
        Object loaded = LOADED.get(modClass);
        if (loaded != null) return loaded;
        String id = modClass.getAnnotation(Mod.class).value();
        ModList.get().mods.add(new ModList.ModInfo(id, displayName(modClass, id)));
        FMLJavaModLoadingContext context = FMLJavaModLoadingContext.current = new FMLJavaModLoadingContext();
        ModLoadingContext.get().modId = id;
        IEventBus bus = context.getModEventBus();
        Object mod;
        try {
            mod = modClass.getDeclaredConstructor().newInstance();
        } catch (InvocationTargetException e) {
            throw e.getCause() instanceof Exception x ? x : e;
        }
        // Only classes in the @Mod class's package and below are scanned; FML looks for
        // @EventBusSubscriber classes across the whole mod file.
        for (Class<?> c : classesOf(modClass)) {
            Mod.EventBusSubscriber s = c.getAnnotation(Mod.EventBusSubscriber.class);
            if (s == null || !(s.modid().isEmpty() || s.modid().equals(id)) || !Arrays.asList(s.value()).contains(FMLEnvironment.dist)) continue;
            (s.bus() == Mod.EventBusSubscriber.Bus.MOD ? bus : MinecraftForge.EVENT_BUS).register(c);
        }
        ForgeRegistries.ORDER.forEach(r -> bus.post(new RegisterEvent(r)));
        bus.post(new EntityAttributeCreationEvent(DefaultAttributes.SUPPLIERS));
        // Setup events run here on this thread, one mod at a time; FML dispatches each of them to
        // all mods in parallel.
        bus.post(new FMLCommonSetupEvent());
        if (FMLEnvironment.dist == Dist.CLIENT) bus.post(new FMLClientSetupEvent());
        LOGGER.info("Loaded mod {}: {} sound events, {} entity types, {} items; configs {}; channels {}", id,
                ((ForgeRegistry<?>) ForgeRegistries.SOUND_EVENTS).keys.size(), ((ForgeRegistry<?>) ForgeRegistries.ENTITY_TYPES).keys.size(), ((ForgeRegistry<?>) ForgeRegistries.ITEMS).keys.size(),
                ModLoadingContext.get().configs, NetworkRegistry.CHANNELS.stream().map(c -> c.name + " (" + c.byId.size() + " packets)").toList());
        LOADED.put(modClass, mod);
        return mod;
    }

    // the [[mods]] of each jar's META-INF/mods.toml in the run folder's mods/ (a jar without one is skipped), in place of an earlier run's
    public static synchronized void listJars(Path mods) throws Exception {
        ModList.get().mods.removeAll(JARS);
        JARS.clear();
        List<Path> jars = new ArrayList<>();
        if (Files.isDirectory(mods)) try (Stream<Path> files = Files.list(mods)) { files.filter(p -> p.toString().endsWith(".jar")).sorted().forEach(jars::add); }
        for (Path jar : jars) {
            try (ZipFile zip = new ZipFile(jar.toFile())) {
                ZipEntry entry = zip.getEntry("META-INF/mods.toml");
                if (entry == null) continue;
                String toml = new String(zip.getInputStream(entry).readAllBytes(), StandardCharsets.UTF_8);
                // Regular expressions stand in for a TOML parser, so only double-quoted modId and
                // displayName values are found; single-quoted literal strings, which TOML allows
                // and FML reads, are missed.
                Matcher mod = Pattern.compile("(?ms)^\\s*\\[\\[mods]](.*?)(?=^\\s*\\[|\\z)").matcher(toml);
                while (mod.find()) {
                    Matcher id = Pattern.compile("modId\\s*=\\s*\"([^\"]*)\"").matcher(mod.group(1)), name = Pattern.compile("displayName\\s*=\\s*\"([^\"]*)\"").matcher(mod.group(1));
                    if (id.find()) JARS.add(new ModList.ModInfo(id.group(1), name.find() ? name.group(1) : id.group(1)));
                }
            }
        }
        ModList.get().mods.addAll(JARS);
        if (!JARS.isEmpty()) LOGGER.info("Found mods in {}: {}", mods, JARS.stream().map(IModInfo::getModId).toList());
    }

    // displayName of the mod in its META-INF/mods.toml, else the id
    public static String displayName(Class<?> modClass, String id) throws Exception {
        try (InputStream in = modClass.getResourceAsStream("/META-INF/mods.toml")) {
            if (in == null) return id;
            String toml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            Matcher m = Pattern.compile("modId\\s*=\\s*\"" + Pattern.quote(id) + "\"[^\\[]*?displayName\\s*=\\s*\"([^\"]*)\"").matcher(toml);
            return m.find() ? m.group(1) : id;
        }
    }

    // every class in the @Mod class's package and below, from its classes folder or jar
    public static List<Class<?>> classesOf(Class<?> modClass) throws Exception {
        Path src = Path.of(modClass.getProtectionDomain().getCodeSource().getLocation().toURI());
        String prefix = modClass.getPackageName().replace('.', '/');
        List<Class<?>> out = new ArrayList<>();
        try (FileSystem jar = Files.isDirectory(src) ? null : FileSystems.newFileSystem(src)) {
            Path root = jar == null ? src : jar.getPath("/");
            try (Stream<Path> files = Files.walk(root.resolve(prefix))) {
                for (Path p : (Iterable<Path>) files::iterator) {
                    String name = root.relativize(p).toString().replace('\\', '/');
                    if (!name.endsWith(".class")) continue;
                    try {
                        out.add(Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, modClass.getClassLoader()));
                    } catch (LinkageError | ClassNotFoundException e) {
                        // a class that cannot load cannot subscribe either
                    }
                }
            }
        }
        return out;
    }
}
