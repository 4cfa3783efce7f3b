// Stand-in for the host: Start, the stand-in host's start class (client, dedicated server or game tests), reading the console and printing what the player is shown.
package standin;

import com.mojang.authlib.GameProfile;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.ralnetia.herobrinjr.config.HJClientConfig;
import com.ralnetia.herobrinjr.config.HJConfig;
import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BiPredicate;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractSliderButton;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.EditBox;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.renderer.entity.EntityRendererProvider;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.commands.arguments.EntityArgument;
import net.minecraft.commands.arguments.coordinates.BlockPosArgument;
import net.minecraft.core.BlockPos;
import net.minecraft.gametest.framework.GameTestRunner;
import net.minecraft.network.Connection;
import net.minecraft.network.chat.Component;
import net.minecraft.network.protocol.PacketFlow;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Inventory;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.EntityRenderersEvent;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.client.gui.overlay.IGuiOverlay;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.ServerChatEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.StandInLoader;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.fml.loading.FMLEnvironment;
import net.minecraftforge.network.StandInNetwork;

public final class Start {
    private Start() { }

    // start [client|server|gametest [filters]] [--dir path] [--ai] [--speech] [--twitch channel] [--youtube video]
    public static void main(String[] args) throws Exception {
        List<String> rest = new ArrayList<>(Arrays.asList(args));
        String mode = !rest.isEmpty() && List.of("client", "server", "gametest").contains(rest.get(0)) ? rest.remove(0) : "client";
        int d = rest.indexOf("--dir");
        Path dir = Path.of(d >= 0 && d + 1 < rest.size() ? rest.remove(d + 1) : "");
        if (d >= 0) rest.remove(d);
        if (mode.equals("gametest")) {
            Files.createDirectories(dir);
            System.setProperty("herobrinjr.gameDir", dir.toAbsolutePath().normalize().toString()); // its config/
            System.exit(GameTestRunner.runAll(rest.toArray(String[]::new)) == 0 ? 0 : 1);
        }
        Session s = Session.boot(dir, mode, rest.toArray(String[]::new));
        // the console is read on its own thread; its lines wait in a queue for the tick loop (the end of input is :quit)
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread console = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8))) {
                for (String line; (line = in.readLine()) != null; ) lines.add(line);
            } catch (Exception ignored) { }
            lines.add(":quit");
        }, "Console");
        console.setDaemon(true);
        console.start();
        int printed = 0, hold = 0;
        // The loop keeps 20 ticks a second, as the game does, but one thread runs the server tick,
        // the client tick and a frame in turn. In Minecraft the integrated server ticks on its own
        // thread beside the client's render loop.
        for (long next = System.nanoTime(); s.running; next += 50_000_000L) {
            for (String line; hold == 0 && s.running && (line = lines.poll()) != null; ) {
                s.show("> " + line);
                try {
                    if (line.startsWith(":tick")) hold = Integer.parseInt(line.substring(5).trim()); // waits n ticks at 20 a second
                    else s.line(line);
                } catch (RuntimeException e) {
                    s.show("error: " + e);
                }
            }
            try {
                if (s.running) s.tick(1);
            } catch (RuntimeException e) {
                s.show("error: " + e);
                e.printStackTrace();
            }
            hold = Math.max(0, hold - 1);
            for (; printed < s.shown.size(); printed++) System.out.println(s.shown.get(printed));
            long wait = next + 50_000_000L - System.nanoTime();
            if (wait > 0) LockSupport.parkNanos(wait);
            else if (wait < -2_000_000_000L) next = System.nanoTime(); // far behind: no catching up
        }
        for (; printed < s.shown.size(); printed++) System.out.println(s.shown.get(printed));
        System.exit(0);
    }

    // One running game: boots what main boots, driven synchronously by tick(n) on the calling thread.
    public static final class Session {
        public static final Map<String, IGuiOverlay> OVERLAYS = new LinkedHashMap<>();
        public final List<String> shown = new CopyOnWriteArrayList<>();
        public final Path dir;
        public MinecraftServer server;
        public ServerPlayer player;
        public Minecraft minecraft;
        public TwitchIrcServer twitch;
        public YouTubeChatServer youtube;
        public volatile boolean running = true;
        private final Map<String, String> thisTick = new HashMap<>();
        private final Map<String, Integer> others = new HashMap<>();
        private final List<String> release = new ArrayList<>();
        private final List<Runnable> stops = new ArrayList<>();
        private Set<String> lastHud = Set.of(), lastText = Set.of();

        private Session(Path dir) { this.dir = dir.toAbsolutePath().normalize(); }

        public static Session boot(Path dir, String mode, String... options) throws Exception {
            Session s = new Session(dir);
            boolean client = !mode.equals("server");
            List<String> opts = Arrays.asList(options);
            Files.createDirectories(s.dir);
            System.setProperty("herobrinjr.gameDir", s.dir.toString());
            FMLEnvironment.dist = client ? Dist.CLIENT : Dist.DEDICATED_SERVER;
            // what the hooks report, one line each, prefixed by its kind
            ServerPlayer.SHOWN = (p, line) -> {
                String k = kind(line.replaceFirst("^\\[sound] ", "sound: "));
                // another player's lines carry the name; a line the owner is shown too in the same tick is printed once, as the owner's
                synchronized (s) {
                    boolean owner = p.m_36316_().equals(s.server.singleplayerOwner);
                    Integer other = owner ? s.others.remove(k) : null;
                    if (other != null) { s.shown.set(other, k); s.thisTick.put(k, "player"); }
                    else if (owner) s.show("player", k);
                    else if (!s.thisTick.containsKey(k)) { s.others.put(k, s.shown.size()); s.show("player", "[" + p.m_36316_().getName() + "] " + k); }
                }
            };
            Level.shownHook = line -> s.show("level", line.replaceFirst("^(sound|particles|block) ", "$1: "));
            if (client && opts.contains("--speech")) s.mic("install", s.dir);
            if (client) {
                Minecraft.shown = line -> {
                    s.show("client", kind(line));
                    Screen opened = line.startsWith("screen: ") ? s.minecraft.f_91080_ : null;
                    if (opened != null) s.minecraft.tasks.add(() -> s.widgets(opened, false)); // its widgets, once init has run
                };
                s.minecraft = new Minecraft(s.dir.toFile());
            }
            // the stand-in services first: the stream classes read their system property when they load
            if (client && opts.contains("--twitch")) {
                s.stops.add((s.twitch = TwitchIrcServer.start(0))::stop);
                System.setProperty("herobrinjr.dev.twitchIrc", "127.0.0.1:" + s.twitch.port());
            }
            if (client && opts.contains("--youtube")) {
                s.stops.add((s.youtube = YouTubeChatServer.start(0, after(opts, "--youtube", "standinLive")))::stop);
                System.setProperty("herobrinjr.dev.youtubeApi", "http://127.0.0.1:" + s.youtube.port());
            }
            StandInLoader.listJars(s.dir.resolve("mods")); // the other mods of the run folder, as Forge lists them
            for (Class<?> mod : GameTestRunner.mods()) {
                boolean fresh = !StandInLoader.LOADED.containsKey(mod);
                StandInLoader.load(mod);
                if (fresh && client) registerClient(FMLJavaModLoadingContext.get().getModEventBus());
            }
            // the mod is pointed at the services through its own settings, set and saved as the config screens do
            if (opts.contains("--ai")) {
                AiServer ai = AiServer.start(0);
                s.stops.add(ai::stop);
                s.set(HJConfig.PROVIDER, "openai");
                s.set(HJConfig.BASE_URL, ai.baseUrl());
                s.set(HJConfig.API_KEY, AiServer.KEY);
            }
            if (client && opts.contains("--speech")) {
                SpeechServer speech = SpeechServer.start(0);
                s.stops.add(speech::stop);
                s.set(HJClientConfig.BASE_URL, speech.baseUrl());
                s.set(HJClientConfig.ELEVENLABS_KEY, SpeechServer.KEY);
                s.set(HJClientConfig.MIC_PROVIDER, "elevenlabs");
                s.set(HJClientConfig.MIC_BASE_URL, speech.baseUrl());
            }
            if (s.twitch != null) s.set(HJClientConfig.TWITCH_CHANNEL, after(opts, "--twitch", "standin"));
            if (s.youtube != null) s.set(HJClientConfig.YOUTUBE_KEY, YouTubeChatServer.KEY);
            if (s.youtube != null) s.set(HJClientConfig.YOUTUBE_VIDEO, after(opts, "--youtube", "standinLive"));
            if (s.twitch != null || s.youtube != null) s.set(HJClientConfig.STREAMER_MODE, true);
            // a stream saved by an earlier run, with no stand-in named now, is cleared: the mod would reach the real host
            if (client && System.getProperty("herobrinjr.dev.twitchIrc") == null && !HJClientConfig.TWITCH_CHANNEL.get().isEmpty()) s.set(HJClientConfig.TWITCH_CHANNEL, "");
            if (client && System.getProperty("herobrinjr.dev.youtubeApi") == null && !HJClientConfig.YOUTUBE_VIDEO.get().isEmpty()) s.set(HJClientConfig.YOUTUBE_VIDEO, "");
            s.server = client ? new IntegratedServer(s.dir) : new MinecraftServer(s.dir) {
                @Override public void m_213846_(Component message) { s.show("console", "console: " + message.getString()); }
            };
            // The server's thread is set to the caller's thread, so in this stub the server and
            // the client share one thread. In Minecraft the integrated server runs on a thread of
            // its own, apart from the client's render thread.
            s.server.serverThread = Thread.currentThread();
            s.server.running = true;
            if (!client) return s;
            // The title screen is opened only to be dropped a few steps below, once the player is
            // in. In Minecraft it stays open until a world is chosen.
            s.minecraft.m_91152_(new TitleScreen()); // the game opens on its title screen, then joins the world
            s.minecraft.singleplayerServer = (IntegratedServer) s.server;
            // the player: the world's owner, the same UUID every time (offline-mode style), new to the world on the ground at 0,1,0
            GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes("OfflinePlayer:Player".getBytes(StandardCharsets.UTF_8)), "Player");
            s.server.singleplayerOwner = profile;
            s.player = new ServerPlayer(s.server, s.server.m_129783_(), profile);
            Connection connection = new Connection(PacketFlow.SERVERBOUND);
            network(connection, s.server, s.player, p -> p == s.player ? s.minecraft::execute : null);
            // In Minecraft a new player is placed at the world's spawn point, not at a fixed
            // position.
            s.player.m_7678_(0.5, 1.0, 0.5, 0.0F, 0.0F);
            s.server.m_6846_().m_11261_(connection, s.player); // a player saved in this world is where it was left
            ClientPacketListener listener = new ClientPacketListener(connection);
            listener.chat = s::serverChat;
            s.minecraft.f_91073_ = new ClientLevel(s.server.m_129783_());
            s.minecraft.f_91074_ = new LocalPlayer(s.minecraft.f_91073_, listener, s.player);
            MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
            if (s.minecraft.f_91080_ instanceof TitleScreen) s.minecraft.m_91152_(null);
            return s;
        }

        // the client registrations Forge fires while the game window loads, once per mod bus
        private static void registerClient(IEventBus bus) {
            bus.post(new RegisterKeyMappingsEvent());
            RegisterGuiOverlaysEvent overlays = new RegisterGuiOverlaysEvent();
            bus.post(overlays);
            OVERLAYS.putAll(overlays.overlays);
            EntityRenderersEvent.RegisterRenderers renderers = new EntityRenderersEvent.RegisterRenderers();
            bus.post(renderers);
            // Each renderer provider is called once with a context built from no arguments.
            // Minecraft builds that context from its model, texture and font managers when it
            // loads resources.
            renderers.providers.values().forEach(p -> p.m_174009_(new EntityRendererProvider.Context()));
            StandInLoader.LOGGER.info("Client registrations: {} key mappings, {} HUD overlays, {} entity renderers, config screen {}",
                    KeyMapping.ALL.size(), overlays.overlays.size(), renderers.providers.size(),
                    ModLoadingContext.get().extensions.containsKey(ConfigScreenHandler.ConfigScreenFactory.class));
        }

        private static String kind(String line) {
            return line.startsWith("[action bar] ") ? "actionbar: " + line.substring(13)
                    : line.matches("(title|subtitle|toast|sound|screen|chest): .*") ? line : "chat: " + line;
        }

        private static void network(Connection connection, Executor server, ServerPlayer player, Function<ServerPlayer, Executor> client) {
            StandInNetwork.connection = connection;
            StandInNetwork.serverThread = server;
            StandInNetwork.localPlayer = player;
            StandInNetwork.clientThreadOf = client;
        }


        private static String after(List<String> opts, String option, String fallback) {
            int i = opts.indexOf(option);
            return i + 1 < opts.size() && !opts.get(i + 1).startsWith("--") ? opts.get(i + 1) : fallback;
        }

        private <T> void set(ForgeConfigSpec.ConfigValue<T> value, T to) {
            value.set(to);
            value.save();
            show("config: " + String.join(".", value.path) + " = " + to);
        }

        public void show(String line) { show("host", line); }

        // a line reported by two hooks in the same tick is printed once
        private synchronized void show(String source, String line) {
            String first = thisTick.putIfAbsent(line, source);
            if (first == null || first.equals(source)) shown.add(line);
        }

        // a console line: ':' an action, '/' a command, else chat (on a dedicated server a known command, else say)
        public void line(String line) {
            String l = line.strip();
            if (l.isEmpty()) return;
            if (l.startsWith(":")) action(l);
            else if (l.startsWith("/")) command(l.substring(1));
            else if (player == null && server.m_129892_().m_82094_().getRoot().getChildren().stream().anyMatch(n -> n.getName().equals(l.split(" ")[0]))) command(l);
            else chat(l);
            stopped();
        }

        public void command(String command) {
            String c = command.startsWith("/") ? command.substring(1) : command;
            server.execute(() -> server.m_129892_().m_230957_(player != null ? player.m_20203_() : server.m_129893_(), c));
        }

        public void chat(String text) {
            if (player == null) command("say " + text);
            else if (minecraft == null || minecraft.f_91074_ == null || player != minecraft.f_91074_.serverPlayer) serverChat(text); // from another player's client
            else minecraft.m_91403_().m_246175_(text);
        }

        // what the server does with a player's chat line: Forge's ServerChatEvent, then the broadcast
        private void serverChat(String text) {
            server.execute(() -> {
                ServerChatEvent event = new ServerChatEvent(player, text, Component.m_237113_(text));
                if (!MinecraftForge.EVENT_BUS.post(event)) {
                    // The chat line is broadcast as a system message with the name in angle
                    // brackets. Minecraft sends player chat as a chat message formatted by its
                    // chat type, not as a system message.
                    server.m_6846_().m_240416_(Component.m_237113_("<" + player.m_36316_().getName() + "> " + event.getMessage().getString()), false);
                }
            });
        }

        public void action(String action) {
            String[] a = action.substring(1).strip().split("\\s+", 2);
            String arg = a.length > 1 ? a[1] : "";
            Screen screen = minecraft == null ? null : minecraft.f_91080_;
            switch (a[0]) {
                case "quit" -> close();
                case "tick" -> tick(Integer.parseInt(arg.trim()));
                case "key" -> key(arg);
                case "screen" -> widgets(screen, true);
                case "close" -> { if (screen != null) screen.m_7379_(); }
                case "config" -> config();
                case "click" -> {
                    Optional<AbstractWidget> w = screen == null ? Optional.empty() : find(screen, arg);
                    if (w.isPresent() && w.get().click()) screen.m_7522_(w.get()); // the widget clicked takes the focus
                    else show("click: no active widget '" + arg + "'");
                }
                case "type" -> { // into the focused field, else the first
                    Optional<AbstractWidget> box = screen == null ? Optional.empty() : screen.m_7222_() instanceof EditBox e ? Optional.of(e)
                            : screen.renderables.stream().filter(w -> w instanceof EditBox).findFirst();
                    box.ifPresentOrElse(b -> ((EditBox) b).m_94164_(arg), () -> show("type: no text field"));
                }
                case "hold" -> hold(arg.trim());
                case "inv" -> {
                    Inventory inv = player.m_150109_();
                    for (int i = 0; i < inv.m_6643_(); i++) {
                        ItemStack st = inv.m_8020_(i);
                        if (!st.m_41619_()) show("inv: " + i + " " + st + " (" + st.m_41786_().getString() + ")" + (i == inv.f_35977_ ? " held" : ""));
                    }
                }
                case "use", "attack", "break" -> hands(a[0], arg.trim());
                case "join" -> join(arg.trim());
                case "as" -> as(arg.trim());
                case "viewer" -> viewer(arg);
                case "mic" -> new Thread(() -> { if (mic("play", Path.of(arg.trim()))) show("mic: played " + arg.trim()); }, "Mic file").start();
                default -> show("actions: :key <mapping> [down|up], :screen, :click <label>, :type <text>, :close, :config, :tick <n>, :hold <item|none>, :inv, :use <selector|x y z>, :attack <selector>, :break <x y z>, :join <name>, :as <name> <line>, :viewer <twitch|youtube> <name> <text>, :mic <file.wav>, :quit");
            }
        }

        // selects the hotbar slot holding the item (from the rest of the inventory it is swapped into the hand); "none" an empty one
        private void hold(String id) {
            Inventory inv = player.m_150109_();
            for (int i = 0; i < inv.f_35974_.size(); i++) {
                ItemStack st = inv.f_35974_.get(i);
                if (id.equals("none") ? !st.m_41619_() : st.m_41619_() || !id.equals(st.m_41720_().toString()) && !id.equals(st.m_41720_().key().toString())) continue;
                if (i < 9) inv.f_35977_ = i;
                else { inv.f_35974_.set(i, inv.m_36056_()); inv.f_35974_.set(inv.f_35977_, st); }
                show("hold: " + inv.m_36056_());
                return;
            }
            show("hold: no " + id + " in the inventory");
        }

        // the player's hands: a right click (use) or a hit (attack) on the entities a selector finds, or on a block at x y z (~ allowed; a hit breaks it)
        private void hands(String how, String arg) {
            try {
                if (!how.equals("break") && arg.matches("[@A-Za-z].*")) {
                    List<? extends Entity> found = EntityArgument.m_91460_().parse(new StringReader(arg)).m_121160_(player.m_20203_());
                    if (found.isEmpty()) show(how + ": no entity " + arg);
                    for (Entity e : found) if (how.equals("use")) player.interactOn(e, InteractionHand.MAIN_HAND); else player.attack(e);
                } else {
                    BlockPos pos = BlockPosArgument.m_118239_().parse(new StringReader(arg)).m_119568_(player.m_20203_());
                    if (how.equals("use")) player.f_8941_.useItemOn(pos, InteractionHand.MAIN_HAND);
                    else player.f_8941_.destroyBlock(pos);
                }
            } catch (CommandSyntaxException e) {
                show(how + ": " + e.getMessage());
            }
        }

        // a second player (offline-mode profile, not an operator) logs in beside the first
        private void join(String name) {
            GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)), name);
            ServerPlayer p = new ServerPlayer(server, server.m_129783_(), profile);
            if (player != null) p.m_7678_(player.m_20185_() + 2, player.m_20186_(), player.m_20189_(), 0.0F, 0.0F);
            // The joined player's connection has no client behind it, and the player is set two
            // blocks east of the first player. In Minecraft every player logs in from its own
            // client and appears at spawn.
            server.m_6846_().m_11261_(new Connection(PacketFlow.SERVERBOUND), p);
        }

        // a console line (chat, command or action) typed by another player who has joined
        private void as(String arg) {
            String[] w = arg.split("\\s+", 2);
            ServerPlayer other = server.m_6846_().m_11255_(w[0]), me = player;
            if (other == null || w.length < 2) { show("as: :as <name> <line>, <name> a player who has joined"); return; }
            player = other;
            try {
                line(w[1]);
            } finally {
                player = me;
            }
        }

        private void key(String arg) {
            String[] k = arg.trim().split("\\s+");
            KeyMapping mapping = KeyMapping.ALL.stream().filter(m -> m.name.equals(k[0]) || m.name.endsWith("." + k[0])).findFirst().orElse(null);
            if (mapping == null) {
                show("key: no mapping '" + k[0] + "' (" + String.join(", ", KeyMapping.ALL.stream().map(m -> m.name).toList()) + ")");
                return;
            }
            boolean up = k.length > 1 && k[1].equals("up");
            KeyMapping.set(mapping.name, !up);
            // Keys change state only through these console actions, and a mapping named alone is
            // let go after one tick. The game reads key state from the window's input events.
            if (k.length == 1) release.add(mapping.name); // pressed for one tick
            if (minecraft != null) minecraft.handleKeybinds(); // the game's key handling sees it at once
        }

        // the mod list's Config button: the first mod's config screen over the current one
        private void config() {
            Supplier<?> f = ModLoadingContext.get().extensions.get(ConfigScreenHandler.ConfigScreenFactory.class);
            if (minecraft == null || f == null) show("config: no config screen");
            else minecraft.m_91152_(((ConfigScreenHandler.ConfigScreenFactory) f.get()).screenFunction().apply(minecraft, minecraft.f_91080_));
        }

        private void viewer(String arg) {
            String[] v = arg.trim().split("\\s+", 3);
            if (v.length < 3) { show("viewer: :viewer <twitch|youtube> <name[role]> <text>"); return; }
            String name = v[1].replaceFirst("\\[.*", ""), role = v[1].contains("[") ? v[1].replaceFirst(".*\\[(\\w+)].*", "$1") : "viewer";
            if (v[0].equals("twitch") && twitch != null) twitch.say(name, role, v[2]);
            else if (v[0].equals("youtube") && youtube != null) youtube.say(name, role, v[2]);
            else show("viewer: no " + v[0] + " stand-in (start with --twitch <channel> or --youtube <video>)");
        }

        // standin.Microphone (install(runDir) before OpenAL loads, play(wav) blocks while it plays), if it is there
        private boolean mic(String method, Path path) {
            try {
                Class.forName("standin.Microphone").getMethod(method, Path.class).invoke(null, path);
                return true;
            } catch (ClassNotFoundException | NoSuchMethodException e) {
                show("mic: not available");
            } catch (ReflectiveOperationException e) {
                show("mic: not available (" + (e.getCause() != null ? e.getCause() : e) + ")");
            }
            return false;
        }

        // the widget labelled so, else the first whose label starts with it, else contains it (any case)
        private static Optional<AbstractWidget> find(Screen screen, String label) {
            String l = label.trim().toLowerCase(Locale.ROOT);
            List<BiPredicate<String, String>> tests = List.of(String::equals, String::startsWith, String::contains);
            return tests.stream().flatMap(t -> screen.renderables.stream().filter(w -> t.test(label(w).toLowerCase(Locale.ROOT), l))).findFirst();
        }

        private static String label(AbstractWidget w) {
            String m = w.getMessage() == null ? "" : w.getMessage().getString();
            return m.isEmpty() && w instanceof EditBox e && e.hint != null ? e.hint.getString() : m;
        }

        private void widgets(Screen screen, boolean title) {
            if (title) show("screen: " + (screen == null ? "none" : screen.f_96539_.getString()));
            if (screen == null) return;
            for (AbstractWidget w : screen.renderables) {
                String kind = w instanceof EditBox ? "text field" : w instanceof AbstractSliderButton ? "slider" : "button";
                show("widget: [" + kind + "] " + label(w) + (w instanceof EditBox e ? " = " + e.m_94155_() : "") + (w.f_93623_ ? "" : " (inactive)"));
            }
        }

        // n server ticks, each followed by a client tick and a frame, on the calling thread
        public void tick(int n) {
            for (int i = 0; !stopped() && i < n; i++) {
                synchronized (this) { thisTick.clear(); others.clear(); }
                server.tickOnce();
                if (minecraft == null) continue;
                minecraft.thread = Thread.currentThread();
                MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
                minecraft.tick();
                MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
                MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.START));
                MinecraftForge.EVENT_BUS.post(new RenderGuiEvent.Pre());
                Drawn hud = new Drawn(), text = new Drawn();
                int w = minecraft.window.getGuiScaledWidth(), h = minecraft.window.getGuiScaledHeight();
                // The overlays and the open screen draw into a GuiGraphics that only collects
                // text, with partial tick 0 and the mouse at 0,0. In Minecraft they draw to the
                // window each frame, with the real partial tick and cursor.
                for (IGuiOverlay overlay : OVERLAYS.values()) overlay.render(new ForgeGui(), hud, 0.0F, w, h);
                if (minecraft.f_91080_ != null) minecraft.f_91080_.m_88315_(text, 0, 0, 0.0F);
                lastHud = hud.news(lastHud, "hud: ");
                lastText = text.news(lastText, "text: ");
                MinecraftForge.EVENT_BUS.post(new TickEvent.RenderTickEvent(TickEvent.Phase.END));
                release.forEach(k -> KeyMapping.set(k, false));
                release.clear();
            }
        }

        // after /stop (the server halted) or the client's stop (Minecraft.m_91395_) the run ends as :quit ends it
        private boolean stopped() {
            if (running && (!server.running || minecraft != null && !minecraft.running)) close();
            return !running;
        }

        // draws nothing but keeps the text drawn in a frame; text new since the last frame is shown (counters and dots ignored)
        private final class Drawn extends GuiGraphics {
            final Map<String, String> text = new LinkedHashMap<>();
            void add(Component c) { text.putIfAbsent(c.getString().replaceAll("[0-9.…●○]+", "#"), c.getString()); }
            @Override public int m_280430_(Font f, Component c, int x, int y, int color) { add(c); return super.m_280430_(f, c, x, y, color); }
            @Override public void m_280554_(Font f, Component c, int x, int y, int width, int color) { add(c); }
            @Override public void m_280653_(Font f, Component c, int x, int y, int color) { add(c); }
            Set<String> news(Set<String> last, String kind) {
                text.forEach((key, line) -> { if (!last.contains(key) && !line.isBlank()) show(kind + line); });
                return text.keySet();
            }
        }

        // logs the player out, stops and saves the server, stops the stand-in services
        public void close() {
            if (!running) return;
            running = false;
            if (minecraft != null) {
                MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut());
                server.m_6846_().m_11286_(player);
                minecraft.f_91074_ = null;
                minecraft.f_91073_ = null;
                network(null, null, null, null);
            }
            server.stop();
            stops.forEach(Runnable::run);
            show("stopped");
        }
    }
}
