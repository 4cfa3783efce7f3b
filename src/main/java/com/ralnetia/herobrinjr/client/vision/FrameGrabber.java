package com.ralnetia.herobrinjr.client.vision;

import com.ralnetia.herobrinjr.HerobrinJr;
import com.ralnetia.herobrinjr.config.HJClientConfig;
import com.ralnetia.herobrinjr.network.HJNetwork;
import com.ralnetia.herobrinjr.network.VisionChunkPacket;
import com.mojang.blaze3d.platform.NativeImage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.annotation.Nullable;

import net.minecraft.client.Minecraft;
import net.minecraft.client.Screenshot;
import net.minecraft.client.sounds.AudioStream;
import net.minecraftforge.client.event.RenderGuiEvent;
import net.minecraftforge.event.TickEvent;

import org.lwjgl.stb.STBIWriteCallback;
import org.lwjgl.stb.STBImageWrite;
import org.lwjgl.system.MemoryUtil;

/**
 * Grabs the game framebuffer and ships the framed picture to the server as
 * JPEG pieces.
 *
 * <p>Two rules:
 * <ul>
 *   <li>It is <em>never</em> called on its own. A grab only happens when the
 *       server explicitly asks for one, and only if the player allowed screen
 *       sharing.</li>
 *   <li>The work is split: the framebuffer copy happens on the render thread,
 *       the JPEG encode happens off it.</li>
 * </ul>
 *
 * <p>The framed picture is downscaled to at most {@link #WIDTH} px wide.
 */
public final class FrameGrabber {

    /** Largest width to send, in pixels. */
    private static final int WIDTH = 768;
    /** JPEG quality versus size. */
    private static final int QUALITY = 70;
    /** Bytes per network piece. */
    private static final int CHUNK = VisionChunkPacket.MAX_CHUNK;

    /** Encoding runs here, one frame's worth of work at a time. */
    private static final ExecutorService WORKER = Executors.newSingleThreadExecutor(r -> {
        // Daemon, so a queued or running encode never keeps the game process alive at exit. One
        // thread, so frames are encoded in the order they were grabbed.
        Thread t = new Thread(r, "HerobrinJr-Vision");
        t.setDaemon(true);
        return t;
    });

    /** The request to answer on the next frame, or -1 when there is none. */
    private static int pending = -1;

    /** End of the current "using your eyes" window, for the chat bubble. */
    private static volatile long lookingUntil;

    /** Keep the pictures around on disk too, for development. See {@link #save}. */
    private static final boolean SAVE = Boolean.getBoolean("herobrinjr.dev.vision");
    private static int saved;

    private FrameGrabber() {}

    /**
     * Whether this player has opted in to sharing the screen.
     * A single point, so every gate reads the same setting instead of restating it.
     */
    public static boolean sharingAllowed(Minecraft mc) {
        return switch (HJClientConfig.SHARE_SCREEN.get()) {
            case "always" -> true;
            case "singleplayer" -> mc.m_91091_(); // integrated server = a world of their own
            default -> false;
        };
    }

    /**
     * Whether the player should be shown a "using your eyes" indication. True for
     * a short while after a grab was armed.
     */
    public static boolean looking() {
        return System.currentTimeMillis() < lookingUntil;
    }

    /**
     * Arms a grab for the next frame. Declines (sends an empty chunk) whenever
     * there is no world or the player has not opted in, so the server never waits.
     */
    public static void request(int id) {
        Minecraft mc = Minecraft.m_91087_();
        // Every refusal path answers through decline, so the server never waits on an id that will
        // not be grabbed.
        if (mc.f_91073_ == null || mc.f_91074_ == null || !sharingAllowed(mc)) {
            decline(id);
            return;
        }
        pending = id;
        // The indication stays up for 2.5 s after arming, whether or not the grab succeeds.
        lookingUntil = System.currentTimeMillis() + 2500L;
    }

    /** Runs before the GUI is drawn, so the picture shows the world without the HUD. */
    public static void onRenderGui(RenderGuiEvent.Pre event) {
        grab();
    }

    /**
     * End of a render frame. Fallback for when the GUI is hidden and the GUI
     * event doesn't fire. Whichever call comes second finds {@link #pending}
     * already consumed and returns.
     */
    public static void onRenderTick(TickEvent.RenderTickEvent event) {
        if (event.phase != TickEvent.Phase.END) return;
        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91066_.f_92062_) grab();
    }

    private static void grab() {
        int id = pending;
        if (id < 0) return;
        // Cleared before any other work, so the second of the two event callbacks in the same
        // frame finds nothing and returns.
        pending = -1;

        Minecraft mc = Minecraft.m_91087_();
        if (mc.f_91073_ == null || mc.m_91265_() != null) {
            // Left the world, or an overlay took over.
            decline(id);
            return;
        }

        // The copy must be on the render thread; encoding happens on the worker.
        final NativeImage frame;
        try {
            // Taken here on the render thread. From here on the worker owns frame, and encode
            // closes it.
            frame = Screenshot.m_92279_(mc.m_91385_());
        } catch (RuntimeException e) {
            // Never crash the client over the camera, but leave a trace.
            HerobrinJr.LOGGER.warn("[Vision] could not copy the frame: {}", e.toString());
            decline(id);
            return;
        }

        // send is queued back through mc.execute, so the network send and any decline happen on
        // the client thread.
        WORKER.execute(() -> {
            byte[] jpeg = encode(frame);
            mc.execute(() -> send(id, jpeg));
        });
    }

    /** Frees the frame and returns the JPEG, downscaled. Runs off the render thread. */
    @Nullable
    static byte[] encode(NativeImage frame) {
        // try-with-resources closes the full-size frame on every path, including a throw while
        // scaling or encoding.
        try (NativeImage image = frame) {
            int w = frame.m_84982_();
            int h = frame.m_85084_();
            int tw = Math.min(WIDTH, w);
            // Keeps the aspect ratio and never upscales: 1920x1080 gives 768x432, and a 640-wide
            // frame stays 640 wide. Math.max keeps the height at least 1 for very wide frames.
            int th = Math.max(1, Math.round(h * (tw / (float) w)));

            NativeImage small = new NativeImage(tw, th, false);
            try {
                frame.m_85034_(0, 0, w, h, small);
                byte[] jpeg = jpeg(small, QUALITY);
                // At most eight pieces; larger pictures are declined instead.
                return (jpeg == null || jpeg.length > VisionChunkPacket.MAX_CHUNKS * CHUNK) ? null : jpeg;
            } finally {
                small.close();
            }
        } catch (RuntimeException e) {
            HerobrinJr.LOGGER.warn("[Vision] could not encode the frame: {}", e.toString());
            return null;
        }
    }

    /**
     * Writes {@code image} as a JPEG via stb. NativeImage pixels are ABGR ints,
     * unpacked here into the RGB bytes stb expects.
     */
    @Nullable
    static byte[] jpeg(NativeImage image, int quality) {
        int w = image.m_84982_();
        int h = image.m_85084_();
        // Three bytes per pixel, 995,328 bytes at 768x432. The finally block frees it on every
        // return, including the early nulls.
        ByteBuffer rgb = MemoryUtil.memAlloc(w * h * 3);
        long brightness = 0;
        try {
            for (int y = 0; y < h; y++) {
                for (int x = 0; x < w; x++) {
                    int c = image.m_84985_(x, y);               // ABGR
                    // Red sits in the low byte of the ABGR int and blue in the third byte.
                    int r = c & 0xFF;
                    int g = (c >> 8) & 0xFF;
                    int b = (c >> 16) & 0xFF;
                    rgb.put((byte) r).put((byte) g).put((byte) b);
                    brightness += r + g + b;
                }
            }
            // Sets the position back to zero so stb reads the whole buffer from the start.
            rgb.flip();
            // Skip nearly black frames: mean channel brightness below 4.
            if (brightness / 3.0 / ((long) w * h) < 4) {
                return null;
            }

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            // stb may call this several times per image, and each call appends its piece to out in
            // order.
            try (STBIWriteCallback callback = STBIWriteCallback.create((context, data, size) -> {
                ByteBuffer chunk = STBIWriteCallback.getData(data, size);
                byte[] bytes = new byte[size];
                chunk.get(bytes);
                out.write(bytes, 0, size);
            })) {
                // stb reports failure with 0. The callback is closed by try-with-resources either
                // way.
                if (STBImageWrite.stbi_write_jpg_to_func(callback, 0, w, h, 3, rgb, quality) == 0) {
                    return null;
                }
            }
            return out.toByteArray();
        } finally {
            MemoryUtil.memFree(rgb);
        }
    }

    /** Packetizes and sends (or declines, on {@code null}). Render thread. */
    private static void send(int id, @Nullable byte[] jpeg) {
        if (jpeg == null) {
            decline(id);
            return;
        }
        if (SAVE) save(jpeg);

        // Ceiling division: a 60,000-byte JPEG gives 3 pieces of 28672, 28672 and 2656 bytes.
        int total = (jpeg.length + CHUNK - 1) / CHUNK;
        for (int i = 0; i < total; i++) {
            byte[] part = Arrays.copyOfRange(jpeg, i * CHUNK,
                    Math.min(jpeg.length, (i + 1) * CHUNK));
            HJNetwork.CHANNEL.sendToServer(new VisionChunkPacket(id, i, total, part));
        }
        HerobrinJr.LOGGER.debug("[Vision] sent {} bytes in {} piece(s)", jpeg.length, total);
    }

    /** Answers a request with nothing, so the server frees its waiting slot. */
    private static void decline(int id) {
        Minecraft mc = Minecraft.m_91087_();
        if (mc.m_91403_() != null) {
            // A total of zero with an empty payload is the refusal marker. When the check above
            // fails, nothing is sent.
            HJNetwork.CHANNEL.sendToServer(new VisionChunkPacket(id, 0, 0, new byte[0]));
        }
    }

    /**
     * Development aid: keeps every framed picture next to the game's own
     * screenshots.
     */
    private static void save(byte[] jpeg) {
        try {
            Path dir = Minecraft.m_91087_().f_91069_.toPath().resolve("screenshots");
            Files.createDirectories(dir);
            // The counter starts at zero each run, so names repeat across runs and Files.write
            // replaces the older file.
            Path file = dir.resolve("herobrinjr_vision_" + (++saved) + ".jpg");
            Files.write(file, jpeg);
            HerobrinJr.LOGGER.info("[Dev] Vision picture saved: {} ({} bytes)", file, jpeg.length);
        } catch (IOException e) {
            HerobrinJr.LOGGER.warn("[Dev] could not save the vision picture", e);
        }
    }
}
