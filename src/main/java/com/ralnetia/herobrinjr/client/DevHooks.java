/*
 * Wires development-only automation onto the Forge event bus when system properties ask for it.
 * install reads every property once and registers screen and tick listeners; each schedule keeps
 * its own AtomicInteger counter inside its lambda and counts client ticks (20 per second) only
 * while its conditions hold. The remote reader queues the lines of a command file and runs one per
 * tick through runRemote, which hands anything touching entities to the integrated server thread
 * by player UUID. The static flags remote, titleOnly and shooting are shared state, and the
 * package can read two of them through accessors.
 */
package com.ralnetia.herobrinjr.client;

import com.ralnetia.herobrinjr.HerobrinJr;
import com.ralnetia.herobrinjr.client.voice.VoiceInput;
import com.ralnetia.herobrinjr.fun.EasterEggs;
import com.ralnetia.herobrinjr.story.DadScenes;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.util.ArrayDeque;
import java.util.Deque;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * Dev-run automation, each part switched on by a
 * {@code -Dherobrinjr.dev.*} system property: open one of the config screens
 * from the title screen, submit a push-to-talk recording, script a school run,
 * take timed screenshots, and a file remote ({@code herobrinjr.dev.remote})
 * that reads commands from {@code <gameDir>/hj_remote/*.txt} and writes its
 * results to {@code hj_remote/log.txt} and the console.
 */
final class DevHooks {

    /**
     * Static holder only; no instances.
     */
    private DevHooks() {}

    /** Set once remote mode has been installed. */
    private static boolean remote;

    static boolean remote() {
        return remote;
    }

    /** Remote mode only: while set, every GUI overlay except the title text
     *  is cancelled. */
    private static boolean titleOnly;

    /** True while a screenshot is being taken. */
    private static boolean shooting;

    /**
     * True only inside a shot call, on the thread running it.
     */
    static boolean shooting() {
        return shooting;
    }

    /**
     * Writes name.png for the game directory at the main render target's size and only logs the
     * resulting message; the finally lowers shooting even when the capture throws.
     */
    private static void shot(Minecraft mc, String name) {
        shooting = true;
        try {
            Screenshot.m_92295_(mc.f_91069_, name + ".png",
                    mc.m_91385_(), msg -> HerobrinJr.LOGGER.info("[Dev] {}", msg.getString()));
        } finally {
            shooting = false;
        }
    }

    static void install() {
        // Each property is read once, and an empty or absent value switches its feature off.
        String open = System.getProperty("herobrinjr.dev.openConfig", "");
        boolean screenshots = Boolean.getBoolean("herobrinjr.dev.screenshot");
        String pushToTalk = System.getProperty("herobrinjr.dev.pushToTalk", "");
        boolean school = Boolean.getBoolean("herobrinjr.dev.school");
        String date = System.getProperty("herobrinjr.dev.date", "");
        // LocalDate.parse needs ISO form such as 2024-10-31; a malformed value throws out of
        // install before any listener is registered.
        if (!date.isEmpty()) EasterEggs.dateOverride = java.time.LocalDate.parse(date);

        if (Boolean.getBoolean("herobrinjr.dev.remote")) installRemote();

        if (!open.isEmpty()) {
            // The flag makes only the first title screen get swapped, so returning to the title
            // later shows the normal screen.
            java.util.concurrent.atomic.AtomicBoolean done = new java.util.concurrent.atomic.AtomicBoolean();
            MinecraftForge.EVENT_BUS.addListener((ScreenEvent.Opening e) -> {
                if (!(e.getNewScreen() instanceof net.minecraft.client.gui.screens.TitleScreen title)
                        || !done.compareAndSet(false, true)) return;
                var config = new HJConfigScreen(title);
                // Unknown values fall through to the config screen, e.g. openConfig=foo opens
                // HJConfigScreen; every choice builds that screen first.
                Screen screen = switch (open) {
                    case "voice" -> new HJVoiceScreen(config);
                    case "mic" -> new HJMicScreen(new HJVoiceScreen(config));
                    case "stream" -> new HJStreamScreen(new HJVoiceScreen(config));
                    default -> config;
                };
                e.setNewScreen(screen);
            });
        }

        if (!pushToTalk.isEmpty()) {
            AtomicInteger ticks = new AtomicInteger();
            // Ticks count only at END phase while a world and player exist, so time spent on menus
            // or loading is not counted.
            MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent e) -> {
                var mc = Minecraft.m_91087_();
                if (e.phase != TickEvent.Phase.END || mc.f_91073_ == null || mc.f_91074_ == null) return;
                int t = ticks.incrementAndGet();
                if (t == 300) { // 15 s in the world: submit the recording
                    HerobrinJr.LOGGER.info("[Dev] Push-to-talk with {}", pushToTalk);
                    VoiceInput.submit(recording(pushToTalk));
                }
                // These are 1.5, 5, 9 and 13 seconds after the recording is submitted at tick 300.
                if (screenshots && (t == 330 || t == 400 || t == 480 || t == 560)) {
                    shot(mc, "herobrinjr_ptt_" + t);
                }
            });
        }

        if (school) installSchool(screenshots);

        // The remaining listener exists only for screenshot mode.
        if (!screenshots) return;
        AtomicInteger screenTicks = new AtomicInteger();
        AtomicInteger worldTicks = new AtomicInteger();
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent e) -> {
            var mc = Minecraft.m_91087_();
            if (e.phase != TickEvent.Phase.END) return;
            // This language value goes into every file name, so captures in different languages do
            // not overwrite each other.
            String lang = mc.m_91102_().m_264236_();

            if (mc.f_91080_ instanceof HJConfigScreen || mc.f_91080_ instanceof HJVoiceScreen
                    || mc.f_91080_ instanceof HJMicScreen || mc.f_91080_ instanceof HJStreamScreen) {
                // The counter is never reset, so it adds up all time spent on any of these
                // screens.
                int t = screenTicks.incrementAndGet();
                String name = mc.f_91080_ instanceof HJMicScreen ? "mic"
                        : mc.f_91080_ instanceof HJStreamScreen ? "stream"
                        : mc.f_91080_ instanceof HJVoiceScreen ? "voice" : "config";
                // captures at 5, 8 and 11 s of screen time
                if (t == 100 || t == 160 || t == 220) {
                    shot(mc, "herobrinjr_" + name + "_" + lang);
                }
                // close a sub-screen so the next capture shows its parent
                if ((t == 120 || t == 180) && !(mc.f_91080_ instanceof HJConfigScreen)) {
                    mc.f_91080_.m_7379_();
                }
                // Returning here keeps the world counter paused while a config screen is open.
                return;
            }

            // World shots are left out when a push-to-talk or school run is scripted, since those
            // take their own shots.
            if (mc.f_91073_ != null && mc.f_91074_ != null && !school && pushToTalk.isEmpty()) {
                int t = worldTicks.incrementAndGet();
                // world shot every 15 s for the first 3 minutes
                if (t % 300 == 0 && t <= 3600) {
                    shot(mc, "herobrinjr_world_" + lang + "_" + (t / 20) + "s");
                }
            }
        });
    }

    // ---- Remote control ---------------------------------------------------

    private static void installRemote() {
        // Marks remote mode for remote(); the flag is never cleared.
        remote = true;
        DadScenes.holdForCamera = true;
        // while titleOnly is set, cancel every overlay except the title text
        net.minecraftforge.common.MinecraftForge.EVENT_BUS.addListener(
                (net.minecraftforge.client.event.RenderGuiOverlayEvent.Pre overlay) -> {
                    // Checked on every overlay render, so a hud command takes effect on the next
                    // frame.
                    if (titleOnly
                            && !overlay.getOverlay().id().equals(
                                    net.minecraftforge.client.gui.overlay.VanillaGuiOverlay.TITLE_TEXT.id())) {
                        overlay.setCanceled(true);
                    }
                });
        // Queue, wait and poll counter belong to this listener and are only touched on the client
        // tick thread.
        Deque<String> queue = new ArrayDeque<>();
        AtomicInteger wait = new AtomicInteger();
        AtomicInteger ticks = new AtomicInteger();
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent e) -> {
            var mc = Minecraft.m_91087_();
            if (e.phase != TickEvent.Phase.END || mc.f_91073_ == null || mc.f_91074_ == null
                    || mc.m_91092_() == null) return; // no integrated server, no remote
            Path dir = mc.f_91069_.toPath().resolve("hj_remote");
            // A pending wait is spent before anything else: wait 40 returned on tick N skips ticks
            // N+1 to N+40 and the next command runs on N+41.
            if (wait.get() > 0) { wait.decrementAndGet(); return; }
            if (queue.isEmpty()) {
                // The counter only moves while idle, so a directory read happens every tenth idle
                // tick.
                if (ticks.incrementAndGet() % 10 != 0) return; // poll twice a second
                try {
                    Files.createDirectories(dir);
                    try (var files = Files.list(dir)) {
                        // Files run in path order, e.g. a.txt before b.txt; log.txt is skipped
                        // because it holds this reader's own output.
                        Path next = files
                                .filter(f -> f.getFileName().toString().endsWith(".txt")
                                        && !f.getFileName().toString().equals("log.txt"))
                                .sorted().findFirst().orElse(null);
                        if (next == null) return;
                        for (String line : Files.readAllLines(next, StandardCharsets.UTF_8)) {
                            String l = line.strip();
                            // Blank lines and lines starting with # are dropped after stripping.
                            if (!l.isEmpty() && !l.startsWith("#")) queue.add(l);
                        }
                        // After this the next poll, once the queue drains, moves to the next file
                        // by name.
                        Files.delete(next); // removed before its commands run
                        log(dir, "== " + next.getFileName() + " (" + queue.size() + " commands)");
                    }
                } catch (IOException ex) {
                    HerobrinJr.LOGGER.warn("[Dev] Remote: {}", ex.toString());
                }
                return;
            }
            // Exactly one command runs per tick.
            String line = queue.poll();
            log(dir, "> " + line);
            try {
                int w = runRemote(mc, dir, line);
                if (w > 0) wait.set(w);
            } catch (RuntimeException ex) {
                log(dir, "  ! " + ex);
            }
        });
    }

    /** @return ticks to wait before the next command (0 = next tick) */
    private static int runRemote(Minecraft mc, Path dir, String line) {
        // w splits on any whitespace, while rest is everything after the first literal space, e.g.
        // "cmd time set day" gives rest "time set day".
        String[] w = line.split("\\s+");
        String rest = line.contains(" ") ? line.substring(line.indexOf(' ') + 1).strip() : "";
        // The server and UUID are read here on the client thread; work passed to onServer runs
        // later on the server thread, so this method returns before it finishes.
        var srv = mc.m_91092_();
        var id = mc.f_91074_.m_20148_();
        // everything that touches entities runs where the world actually is
        java.util.function.Consumer<java.util.function.Consumer<net.minecraft.server.level.ServerPlayer>> onServer =
                action -> srv.execute(() -> {
                    // The player is looked up by UUID when the task runs; failures inside the task
                    // are logged there, because the client-side catch cannot see them.
                    var sp = srv.m_6846_().m_11259_(id);
                    if (sp == null) { log(dir, "  ! no player on the server"); return; }
                    try { action.accept(sp); } catch (RuntimeException ex) { log(dir, "  ! " + ex); }
                });
        switch (w[0]) {
            // Returns the tick count to the caller's wait counter; every other command returns 0.
            case "wait" -> { return Integer.parseInt(w[1]); }
            // commands run on the server with permission level 4, their output
            // going to the remote log
            case "cmd" -> onServer.accept(sp -> {
                // Collects each message the command sends and appends it to the remote log with an
                // "=" prefix.
                var out = new net.minecraft.commands.CommandSource() {
                    public void m_213846_(net.minecraft.network.chat.Component msg) {
                        log(dir, "  = " + msg.getString());
                    }
                    public boolean m_6999_() { return true; }
                    public boolean m_7028_() { return true; }
                    public boolean m_6102_() { return false; }
                };
                srv.m_129892_().m_230957_(sp.m_20203_().m_81325_(4).m_165484_(out), rest);
            });
            case "chat" -> mc.f_91074_.f_108617_.m_246175_(rest);
            case "hud" -> {
                // "title" keeps the GUI but hides every overlay but the title text; "off" hides
                // the whole GUI; any other word restores both.
                titleOnly = "title".equals(w[1]); // hide the in-world HUD, keep the title
                mc.f_91066_.f_92062_ = "off".equals(w[1]); // hide the whole GUI
            }
            case "quit" -> mc.m_91395_();
            // Any word other than back or front selects first person.
            case "camera" -> mc.f_91066_.m_92157_(switch (w[1]) {
                case "back" -> net.minecraft.client.CameraType.THIRD_PERSON_BACK;
                case "front" -> net.minecraft.client.CameraType.THIRD_PERSON_FRONT;
                default -> net.minecraft.client.CameraType.FIRST_PERSON;
            });
            case "size" -> mc.m_91268_().m_166447_(
                    Integer.parseInt(w[1]), Integer.parseInt(w[2]));
            case "shot" -> {
                mc.m_91300_().m_94919_();
                shot(mc, w[1]);
                // The size is read after the capture, so it reports the dimensions the image was
                // taken at.
                log(dir, "  saved " + w[1] + ".png (" + mc.m_91385_().f_83915_ + "x"
                        + mc.m_91385_().f_83916_ + ")");
            }
            // kid <event> [key=value...] - make the kid react; underscores in
            // values become spaces
            case "kid" -> onServer.accept(sp -> {
                var kid = com.ralnetia.herobrinjr.story.KidManager.kidOf(sp);
                if (kid == null) { log(dir, "  ! no kid"); return; }
                // The base variables are copied into a new map so the player name and the
                // key=value pairs can be added; pairs go in last and can replace earlier keys.
                java.util.Map<String, Object> vars = new java.util.HashMap<>(
                        com.ralnetia.herobrinjr.brain.KidBrain.baseVars(kid));
                vars.put("player", sp.m_7755_().getString());
                for (int i = 2; i < w.length; i++) {
                    int eq = w[i].indexOf('=');
                    // "mood=very_happy" becomes mood = "very happy"; tokens without "=" or
                    // starting with "=" are ignored.
                    if (eq > 0) vars.put(w[i].substring(0, eq), w[i].substring(eq + 1).replace('_', ' '));
                }
                com.ralnetia.herobrinjr.brain.KidBrain.react(kid, w[1], vars, null, 0, com.ralnetia.herobrinjr.brain.KidBrain.Priority.HIGH);
            });
            // kidtp <x> <y> <z> [yaw] - snap the kid to exact coordinates
            case "kidtp" -> onServer.accept(sp -> {
                var kid = com.ralnetia.herobrinjr.story.KidManager.kidOf(sp);
                if (kid == null) return;
                // Without a fifth word the kid keeps its current yaw.
                float yaw = w.length > 4 ? Float.parseFloat(w[4]) : kid.m_146908_();
                kid.m_6021_(Double.parseDouble(w[1]), Double.parseDouble(w[2]), Double.parseDouble(w[3]));
                // The same yaw goes to three rotation setters so body and head face one way after
                // the jump.
                kid.m_146922_(yaw); kid.m_5616_(yaw); kid.f_20883_ = yaw;
                kid.m_21573_().m_26573_();
            });
            case "shift" -> onServer.accept(sp -> log(dir, "  shift: " + DadScenes.startHalloweenShift(
                    sp, Double.parseDouble(w[1]), Double.parseDouble(w[2]))));
            case "date" -> onServer.accept(sp -> {
                // "none" clears the override; any other word must be an ISO date. The override is
                // written on the server thread.
                EasterEggs.dateOverride = "none".equals(w[1]) ? null : java.time.LocalDate.parse(w[1]);
                var kid = com.ralnetia.herobrinjr.story.KidManager.kidOf(sp);
                if (kid != null) EasterEggs.dressUp(kid);
                log(dir, "  date " + EasterEggs.today() + ", Halloween season " + EasterEggs.halloweenSeason());
            });
            case "where" -> onServer.accept(sp -> {
                // Locale.ROOT keeps dots as decimal points whatever the system locale is.
                log(dir, String.format(java.util.Locale.ROOT,
                        "  player %.1f %.1f %.1f yaw %.0f pitch %.0f, %s, day time %d, sky %s",
                        sp.m_20185_(), sp.m_20186_(), sp.m_20189_(), sp.m_146908_(), sp.m_146909_(),
                        sp.m_9236_().m_46472_().m_135782_(),
                        sp.m_9236_().m_46468_() % 24000L, sp.m_9236_().m_45527_(sp.m_20183_())));
                var kid = com.ralnetia.herobrinjr.story.KidManager.kidOf(sp);
                if (kid != null) log(dir, String.format(java.util.Locale.ROOT,
                        "  kid %.1f %.1f %.1f, working %s, holding %s, wearing %s",
                        kid.m_20185_(), kid.m_20186_(), kid.m_20189_(), kid.isWorking(),
                        kid.m_21205_(),
                        kid.m_6844_(net.minecraft.world.entity.EquipmentSlot.HEAD)));
                // A TreeMap keeps the logged counts sorted by type id, e.g. {minecraft:cow=3,
                // minecraft:zombie=1}.
                java.util.Map<String, Integer> around = new java.util.TreeMap<>();
                for (var en : sp.m_284548_().m_45933_(sp,
                        sp.m_20191_().m_82400_(48))) {
                    around.merge(net.minecraft.world.entity.EntityType.m_20613_(
                            en.m_6095_()).m_135815_(), 1, Integer::sum);
                }
                log(dir, "  around: " + around);
            });
            default -> log(dir, "  ! unknown command");
        }
        return 0;
    }

    /**
     * Called from the client tick thread and from server tasks, so it is synchronized to keep
     * lines whole. Each line goes to the console and is appended to log.txt, and write failures
     * are dropped.
     */
    private static synchronized void log(Path dir, String line) {
        HerobrinJr.LOGGER.info("[Dev] Remote: {}", line);
        try {
            Files.createDirectories(dir);
            Files.writeString(dir.resolve("log.txt"), line + System.lineSeparator(),
                    StandardCharsets.UTF_8, StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        } catch (IOException ignored) { }
    }

    // ---- School run ---------------------------------------------------------

    /**
     * Scripted school run: spawns the kid if there is none, builds a school
     * where the player stands, moves the player to fixed points of the
     * school's layout, sends the kid to school and rings the bell, with
     * screenshots along the way when enabled.
     */
    private static void installSchool(boolean screenshots) {
        // siteId stays -1 until the school is built at tick 200; later steps read it on the server
        // thread, and the AtomicInteger makes the write visible there.
        AtomicInteger ticks = new AtomicInteger();
        AtomicInteger siteId = new AtomicInteger(-1);
        MinecraftForge.EVENT_BUS.addListener((TickEvent.ClientTickEvent e) -> {
            var mc = Minecraft.m_91087_();
            var srv = mc.m_91092_();
            if (e.phase != TickEvent.Phase.END || mc.f_91073_ == null || mc.f_91074_ == null || srv == null) {
                return;
            }
            // Schedule in in-world ticks: 40 kid check, 200 build, 240 move, 300 send, 420 move,
            // 540 bell, 620 move.
            int t = ticks.incrementAndGet();
            var id = mc.f_91074_.m_20148_();
            // entity work always hops to the server thread, where the world lives
            java.util.function.Consumer<java.util.function.Consumer<net.minecraft.server.level.ServerPlayer>> onServer =
                    action -> srv.execute(() -> {
                        var sp = srv.m_6846_().m_11259_(id);
                        if (sp != null) action.accept(sp);
                    });
            switch (t) {
                case 40 -> onServer.accept(sp -> {
                    // A kid is spawned only when the player has none and the player's UUID is not
                    // in DadScenes.ACTIVE.
                    boolean none = com.ralnetia.herobrinjr.story.KidManager.kidOf(sp) == null
                            && !com.ralnetia.herobrinjr.story.DadScenes.ACTIVE.contains(sp.m_20148_());
                    if (none) {
                        com.ralnetia.herobrinjr.story.KidManager.spawnKidFor(sp, sp.m_284548_(),
                                com.ralnetia.herobrinjr.story.KidManager.standableNear(sp.m_9236_(),
                                        sp.m_20183_().m_122030_(2), sp.m_20182_()));
                        HerobrinJr.LOGGER.info("[Dev] Kid spawned for the school run");
                    }
                });
                case 200 -> onServer.accept(sp -> {
                    siteId.set(com.ralnetia.herobrinjr.school.SchoolManager.buildHere(sp).id);
                    HerobrinJr.LOGGER.info("[Dev] School {} built", siteId.get());
                });
                // Arguments are local x, y, z in the school's layout, then a local yaw and a
                // pitch.
                case 240 -> onServer.accept(sp -> moveTo(sp, siteId.get(), 0, 1, 16, 180, -8));
                case 300 -> onServer.accept(sp -> {
                    var kid = com.ralnetia.herobrinjr.story.KidManager.kidOf(sp);
                    HerobrinJr.LOGGER.info("[Dev] Off to school: {}", kid != null
                            && com.ralnetia.herobrinjr.school.SchoolManager.send(kid, sp,
                                    com.ralnetia.herobrinjr.school.SchoolManager.Source.COMMAND));
                });
                case 420 -> onServer.accept(sp -> moveTo(sp, siteId.get(), 0, 1, -7, 0, 20));
                case 540 -> onServer.accept(sp -> HerobrinJr.LOGGER.info("[Dev] Bell: {}",
                        com.ralnetia.herobrinjr.school.SchoolManager.ringNow(sp)));
                case 620 -> onServer.accept(sp -> moveTo(sp, siteId.get(), 0, 1, 13, 180, 5));
                default -> { }
            }
            // Captures run on the client at 280, 480, 600 and every 80 ticks from 680 to 1240,
            // eight of them in that stretch.
            if (screenshots && (t == 280 || t == 480 || t == 600 || (t >= 680 && t <= 1240 && t % 80 == 0))) {
                shot(mc, "herobrinjr_school_" + t);
            }
        });
    }

    private static void moveTo(
            net.minecraft.server.level.ServerPlayer sp, int siteId,
            int x, int y, int z, float localYaw, float pitch) {
        // The site is looked up by id in the server's saved data; with an unknown id, such as -1
        // before the build, nothing moves.
        var site = com.ralnetia.herobrinjr.data.HJData.get(sp.f_8924_).school(siteId);
        if (site == null) return;
        var layout = new com.ralnetia.herobrinjr.school.SchoolLayout(site.origin, site.facing);
        // The layout maps local coordinates and local yaw through the site's origin and facing, so
        // the same numbers fit a school built in any direction.
        var p = layout.point(x, y, z, 0, 0, 0);
        sp.m_8999_(sp.m_284548_(), p.f_82479_, p.f_82480_, p.f_82481_,
                layout.yaw(localYaw), pitch);
    }

    // ---- Push-to-talk injection ------------------------------------------

    /** Reads {@code spec} as a WAV file; if that fails, 1.5 s of a 220 Hz +
     *  440 Hz tone as 16 kHz 16-bit mono PCM. */
    private static byte[] recording(String spec) {
        Path path = Path.of(spec);
        // spec is treated as a file path; a missing file or a read or parse failure falls back to
        // the tone.
        if (Files.isRegularFile(path)) {
            try {
                return wavTo16k(Files.readAllBytes(path));
            } catch (IOException | RuntimeException e) {
                HerobrinJr.LOGGER.warn("[Dev] Can't read {}: {}", spec, e.toString());
            }
        }
        // 16000 × 3 / 2 = 24000 samples, 1.5 s, stored in 48000 bytes.
        int n = 16_000 * 3 / 2;
        byte[] out = new byte[n * 2];
        for (int i = 0; i < n; i++) {
            double t = i / 16_000.0;
            double v = 0.12 * Math.sin(2 * Math.PI * 220 * t) + 0.05 * Math.sin(2 * Math.PI * 440 * t);
            // The peak is 0.17 × 32767 ≈ 5570, well inside the short range.
            int s = (int) (v * Short.MAX_VALUE);
            // Little-endian: low byte first, then high byte.
            out[i * 2] = (byte) s;
            out[i * 2 + 1] = (byte) (s >> 8);
        }
        return out;
    }

    /** Minimal 16-bit WAV -> 16 kHz mono PCM: nearest-sample resampling,
     *  channel 0 only. */
    private static byte[] wavTo16k(byte[] wav) {
        java.nio.ByteBuffer b = java.nio.ByteBuffer.wrap(wav).order(java.nio.ByteOrder.LITTLE_ENDIAN);
        // Rate and channel count are read at fixed offsets of a standard RIFF header, which places
        // the fmt chunk right after the first 12 bytes.
        int rate = b.getInt(24);
        int channels = b.getShort(22);
        int dataStart = -1, dataLen = 0;
        for (int pos = 12; pos + 8 <= wav.length; ) {
            String id = new String(wav, pos, 4, java.nio.charset.StandardCharsets.US_ASCII);
            int len = b.getInt(pos + 4);
            if (id.equals("data")) {
                dataStart = pos + 8;
                // The length is clamped to the bytes actually present.
                dataLen = Math.min(len, wav.length - dataStart);
                break;
            }
            // Chunk bodies are padded to an even length, e.g. a 5-byte chunk advances 8 + 5 + 1 =
            // 14 bytes.
            pos += 8 + len + (len & 1);
        }
        if (dataStart < 0) throw new IllegalArgumentException("no data chunk");
        // For 1 s of 44100 Hz stereo: 176400 bytes → 44100 frames → 16000 output frames.
        int frames = dataLen / (2 * channels);
        int outFrames = (int) ((long) frames * 16_000 / rate);
        byte[] out = new byte[outFrames * 2];
        for (int i = 0; i < outFrames; i++) {
            // Long arithmetic avoids overflow; output frame 1 takes source frame 1 × 44100 / 16000
            // = 2.
            int src = (int) ((long) i * rate / 16_000);
            short s = b.getShort(dataStart + src * 2 * channels); // channel 0
            out[i * 2] = (byte) s;
            out[i * 2 + 1] = (byte) (s >> 8);
        }
        return out;
    }
}
