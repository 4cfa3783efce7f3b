// Stand-in for the host: Minecraft (the headless client: player, level, options, screen, sounds, window, the `shown` hook printing what the player is shown, and tick(), which the start class calls each client tick to run queued tasks, move the player to its server twin, open the death screen, handle the vanilla keys and tick sounds).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.Window;
import java.io.File;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.function.Consumer;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.components.toasts.ToastComponent;
import net.minecraft.client.gui.screens.DeathScreen;
import net.minecraft.client.gui.screens.Overlay;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.gui.screens.TitleScreen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.language.LanguageManager;
import net.minecraft.client.server.IntegratedServer;
import net.minecraft.client.sounds.SoundManager;
import net.minecraftforge.client.event.ScreenEvent;
import net.minecraftforge.common.MinecraftForge;

public class Minecraft {
    public static Minecraft instance;
    public static Consumer<String> shown = System.out::println;
    public final Font f_91062_ = new Font();
    public final Options f_91066_ = new Options();
    public final File f_91069_;
    public ClientLevel f_91073_;
    public LocalPlayer f_91074_;
    public Screen f_91080_;
    public IntegratedServer singleplayerServer;
    public Overlay overlay;
    public Thread thread = Thread.currentThread();
    public volatile boolean running = true;
    public final Queue<Runnable> tasks = new ConcurrentLinkedQueue<>();
    public final RenderTarget mainRenderTarget = new RenderTarget(854, 480);
    public final Window window = new Window(mainRenderTarget);
    public final LanguageManager languageManager = new LanguageManager("en_us");
    public final SoundManager soundManager = new SoundManager();
    public final ToastComponent toasts = new ToastComponent();

    public Minecraft(File gameDirectory) {
        f_91069_ = gameDirectory;
        instance = this;
    }

    public static Minecraft m_91087_() { return instance; }

    public void execute(Runnable task) {
        if (Thread.currentThread() == thread) task.run();
        else tasks.add(task);
    }

    public void tick() {
        for (Runnable task; (task = tasks.poll()) != null; ) task.run();
        if (f_91074_ != null) f_91074_.sync();
        // The death screen always opens as non-hardcore here, while vanilla passes the level's
        // hardcore flag.
        if (f_91074_ != null && f_91074_.serverPlayer.m_21224_() && !(f_91080_ instanceof DeathScreen)) m_91152_(new DeathScreen(null, false));
        handleKeybinds();
        soundManager.tick();
    }

    // the vanilla keys: sneaking goes to the server's player, F2 takes a screenshot, the smooth camera and F3 toggle
    public void handleKeybinds() {
        if (f_91074_ != null) f_91074_.serverPlayer.m_20260_(Options.keyShift.m_90857_());
        while (Options.keyScreenshot.m_90859_()) {
            // The name is the bare timestamp, so two shots in one second share a file, while
            // vanilla appends _1, _2 and so on when the name already exists.
            String name = LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd_HH.mm.ss")) + ".png";
            Screenshot.m_92295_(f_91069_, name, mainRenderTarget, c -> shown.accept(c.getString()));
        }
        while (Options.keySmoothCamera.m_90859_()) f_91066_.f_92067_ = !f_91066_.f_92067_;
        while (Options.keyDebug.m_90859_()) f_91066_.f_92063_ = !f_91066_.f_92063_;
    }

    public boolean m_91091_() { return singleplayerServer != null; }
    public IntegratedServer m_91092_() { return singleplayerServer; }
    public LanguageManager m_91102_() { return languageManager; }
    public SoundManager m_91106_() { return soundManager; }

    public void m_91152_(Screen screen) {
        // Closing the screen while the player is dead does not open the death screen here as it
        // does in vanilla, and tick() opens it instead.
        if (screen == null && f_91073_ == null) screen = new TitleScreen();
        if (screen != null) {
            ScreenEvent.Opening event = new ScreenEvent.Opening(f_91080_, screen);
            if (MinecraftForge.EVENT_BUS.post(event)) return;
            screen = event.getNewScreen();
        }
        f_91080_ = screen;
        shown.accept("screen: " + (screen == null ? "none" : screen.f_96539_.getString()));
        if (screen != null) screen.m_6575_(this, window.getGuiScaledWidth(), window.getGuiScaledHeight());
    }

    public Overlay m_91265_() { return overlay; }
    public Window m_91268_() { return window; }
    public ToastComponent m_91300_() { return toasts; }
    public RenderTarget m_91385_() { return mainRenderTarget; }
    public void m_91395_() { running = false; }
    public ClientPacketListener m_91403_() { return f_91074_ == null ? null : f_91074_.f_108617_; }
}
