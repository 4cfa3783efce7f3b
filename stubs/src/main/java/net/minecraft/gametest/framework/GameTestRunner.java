// Stand-in for the host: GameTestRunner — the game-test mode: starts a GameTestServer with the mods on the class path, runs every @GameTest of their @GameTestHolder classes batch by batch, each in a fresh copy of its structure template, prints each result and "N passed, N failed".
package net.minecraft.gametest.framework;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.StandInLoader;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.gametest.GameTestHolder;
import net.minecraftforge.gametest.PrefixGameTestTemplate;

public class GameTestRunner {
    public static final int GAP = 32;
    public record TestFunction(String name, Method method, String template, String batch, int timeout) { }
    public record Template(int x, int y, int z, List<Block> layers) { }

    public static void main(String[] args) { System.exit(runAll(args) == 0 ? 0 : 1); }

    // runs the tests whose name contains one of the filters (all when none is given); returns how many failed
    public static int runAll(String... filters) {
        FMLEnvironment.dist = Dist.DEDICATED_SERVER;
        List<TestFunction> tests = new ArrayList<>();
        Map<String, List<Method>> before = new HashMap<>(), after = new HashMap<>();
        GameTestServer server;
        try {
            for (Class<?> mod : mods()) {
                StandInLoader.load(mod);
                for (Class<?> c : StandInLoader.classesOf(mod)) collect(c, tests, before, after);
            }
            server = new GameTestServer();
        } catch (Exception e) {
            e.printStackTrace();
            return 1;
        }
        tests.removeIf(t -> filters.length > 0 && Stream.of(filters).noneMatch(f -> t.name.toLowerCase(Locale.ROOT).contains(f.toLowerCase(Locale.ROOT))));
        tests.sort(Comparator.comparing(TestFunction::name));
        Map<String, List<TestFunction>> batches = new LinkedHashMap<>();
        for (TestFunction t : tests) batches.computeIfAbsent(t.batch, b -> new ArrayList<>()).add(t);

        ServerLevel level = server.m_129783_();
        long day = level.m_46468_();
        int passed = 0, failed = 0, x = 0;
        for (Map.Entry<String, List<TestFunction>> batch : batches.entrySet()) {
            Throwable batchError = hooks(before.get(batch.getKey()), level);
            // Runs the tests of a batch one at a time, each to its end, while Minecraft places
            // every test of a batch at once and ticks them together.
            for (TestFunction t : batch.getValue()) {
                Throwable why = batchError;
                String ticks = "";
                if (why == null) {
                    try {
                        Template tpl = template(t.template);
                        BlockPos origin = new BlockPos(x, level.m_6924_(Heightmap.Types.WORLD_SURFACE, x, 0) - tpl.layers.size(), 0);
                        x += tpl.x + GAP;
                        // every test starts at the same time of day, as if they all ran at once
                        level.m_8615_(day);
                        GameTestHelper h = run(server, level, t, tpl, origin);
                        why = h.failure;
                        ticks = " (" + h.tick + " ticks)";
                    } catch (Exception e) {
                        why = e;
                    }
                }
                if (why == null) {
                    passed++;
                    System.out.println("PASS " + t.name + ticks);
                } else {
                    failed++;
                    System.out.println("FAIL " + t.name + ticks + ": " + (why instanceof GameTestAssertException ? why.getMessage() : why.toString()));
                    if (!(why instanceof GameTestAssertException)) why.printStackTrace(System.out);
                }
            }
            Throwable afterError = hooks(after.get(batch.getKey()), level);
            if (afterError != null) {
                System.out.println("AfterBatch " + batch.getKey() + ": " + afterError);
                afterError.printStackTrace(System.out);
            }
        }
        System.out.println(passed + " passed, " + failed + " failed");
        server.stop();
        return failed;
    }

    // one test in a fresh copy of its template at origin, ticked with the server until it is done
    public static GameTestHelper run(GameTestServer server, ServerLevel level, TestFunction t, Template tpl, BlockPos origin) throws Exception {
        for (int y = 0; y < tpl.y; y++) {
            Block b = y < tpl.layers.size() ? tpl.layers.get(y) : Blocks.f_50016_;
            for (int i = 0; i < tpl.x; i++) for (int k = 0; k < tpl.z; k++) level.m_7731_(origin.m_7918_(i, y, k), b.m_49966_(), 2);
        }
        List<ServerPlayer> players = new ArrayList<>(server.m_6846_().m_11314_());
        GameTestHelper h = new GameTestHelper(level, origin, t.timeout);
        try {
            t.method.invoke(null, h);
        } catch (InvocationTargetException e) {
            h.fail(e.getCause());
        }
        h.tick();
        double tps = Double.parseDouble(System.getProperty("gametest.tps", "20"));
        long next = System.nanoTime();
        while (!h.done) {
            if (tps > 0) {
                next += (long) (1e9 / tps);
                long wait = next - System.nanoTime();
                if (wait > 0) Thread.sleep(wait / 1_000_000, (int) (wait % 1_000_000));
            }
            try {
                server.tickOnce();
            } catch (Throwable e) {
                h.fail(e);
            }
            h.tick++;
            h.tick();
        }
        // what the test left in its box goes, and the players it brought log out
        level.m_6443_(Entity.class, new AABB(origin.m_123341_() - 1, origin.m_123342_() - 1, origin.m_123343_() - 1,
                origin.m_123341_() + tpl.x + 1, origin.m_123342_() + tpl.y + 1, origin.m_123343_() + tpl.z + 1), e -> !(e instanceof Player)).forEach(Entity::m_146870_);
        for (ServerPlayer p : new ArrayList<>(server.m_6846_().m_11314_())) if (!players.contains(p)) server.m_6846_().m_11286_(p);
        return h;
    }

    public static Throwable hooks(List<Method> methods, ServerLevel level) {
        try {
            if (methods != null) for (Method m : methods) m.invoke(null, level);
            return null;
        } catch (InvocationTargetException e) {
            return e.getCause();
        } catch (Exception e) {
            return e;
        }
    }

    public static void collect(Class<?> c, List<TestFunction> tests, Map<String, List<Method>> before, Map<String, List<Method>> after) {
        GameTestHolder holder = c.getAnnotation(GameTestHolder.class);
        if (holder == null) return;
        PrefixGameTestTemplate prefix = c.getAnnotation(PrefixGameTestTemplate.class);
        String cls = c.getSimpleName().toLowerCase(Locale.ROOT);
        for (Method m : c.getDeclaredMethods()) {
            if (!Modifier.isStatic(m.getModifiers())) continue;
            m.setAccessible(true);
            GameTest g = m.getAnnotation(GameTest.class);
            BeforeBatch b = m.getAnnotation(BeforeBatch.class);
            AfterBatch a = m.getAnnotation(AfterBatch.class);
            if (b != null) before.computeIfAbsent(b.m_177037_(), k -> new ArrayList<>()).add(m);
            if (a != null) after.computeIfAbsent(a.m_177036_(), k -> new ArrayList<>()).add(m);
            if (g == null) continue;
            PrefixGameTestTemplate own = m.getAnnotation(PrefixGameTestTemplate.class);
            boolean prefixed = own != null ? own.value() : prefix == null || prefix.value();
            String template = g.m_177046_().isEmpty() ? m.getName().toLowerCase(Locale.ROOT) : g.m_177046_();
            // Keeps the case of the class and method names, while Minecraft lowercases both in a
            // test's name.
            tests.add(new TestFunction(c.getSimpleName() + "." + m.getName(), m,
                    holder.value() + ":" + (prefixed ? cls + "." : "") + template, g.m_177043_(), g.m_177042_()));
        }
    }

    // a structure template: data/<namespace>/structures/<path>.json, {"size": [x, y, z], "layers": [block id of y=0, of y=1, ...]}, air above
    public static Template template(String id) throws Exception {
        // Reads blocks layer by layer from JSON, while Minecraft's game tests load structure
        // templates stored as NBT, so such structure files are not read here.
        int colon = id.indexOf(':');
        String file = "data/" + id.substring(0, colon) + "/structures/" + id.substring(colon + 1) + ".json";
        try (InputStream in = GameTestRunner.class.getClassLoader().getResourceAsStream(file)) {
            if (in == null) throw new IllegalStateException("Missing test structure " + id + " (" + file + ")");
            JsonObject o = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            List<Block> layers = new ArrayList<>();
            for (JsonElement e : o.getAsJsonArray("layers")) layers.add(BuiltInRegistries.f_256975_.m_7745_(new ResourceLocation(e.getAsString())));
            var size = o.getAsJsonArray("size");
            return new Template(size.get(0).getAsInt(), size.get(1).getAsInt(), size.get(2).getAsInt(), layers);
        }
    }

    // the @Mod classes of every class-path root that holds a META-INF/mods.toml
    public static List<Class<?>> mods() throws Exception {
        ClassLoader loader = GameTestRunner.class.getClassLoader();
        List<Class<?>> out = new ArrayList<>();
        for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
            String s = url.toString();
            Path src = s.startsWith("jar:") ? Path.of(new URL(s.substring(4, s.indexOf("!/"))).toURI()) : Path.of(url.toURI()).getParent().getParent();
            try (FileSystem jar = Files.isDirectory(src) ? null : FileSystems.newFileSystem(src); Stream<Path> files = Files.walk(jar == null ? src : jar.getPath("/"))) {
                Path root = jar == null ? src : jar.getPath("/");
                for (Path p : (Iterable<Path>) files::iterator) {
                    String name = root.relativize(p).toString().replace('\\', '/');
                    if (!name.endsWith(".class") || name.contains("-")) continue;
                    try {
                        Class<?> c = Class.forName(name.substring(0, name.length() - 6).replace('/', '.'), false, loader);
                        if (c.isAnnotationPresent(Mod.class) && !out.contains(c)) out.add(c);
                    } catch (LinkageError | ClassNotFoundException e) {
                        // not loadable here, so not a mod to load either
                    }
                }
            }
        }
        return out;
    }
}
