// Stand-in for the host: SoundManager (plays sounds: a stream sound's AudioStream is read to its end on a worker thread and reported with its length through Minecraft.shown, e.g. "sound: herobrinjr:voice 1.84s"; a plain sound is reported by id; a stream sound stays active for its length or until stopped).
package net.minecraft.client.sounds;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import javax.sound.sampled.AudioFormat;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.Sound;
import net.minecraft.client.resources.sounds.SoundInstance;
import net.minecraft.client.resources.sounds.TickableSoundInstance;

public class SoundManager {
    public final SoundBufferLibrary buffers = new SoundBufferLibrary();
    public final Map<SoundInstance, Long> playing = new ConcurrentHashMap<>();
    public final ExecutorService streams = Executors.newSingleThreadExecutor(r -> {
        Thread t = new Thread(r, "Sound streams");
        t.setDaemon(true);
        return t;
    });

    /**
     * Unlike Minecraft, which hands the sound to its sound engine, nothing is heard here: a sound
     * without a stream is only reported by id, and a stream is read to its end on one daemon
     * thread and reported with its length.
     */
    public void m_120367_(SoundInstance sound) {
        CompletableFuture<AudioStream> stream = sound.getStream(buffers, new Sound(sound.m_7904_()), false);
        if (stream == null) {
            Minecraft.shown.accept("sound: " + sound.m_7904_());
            return;
        }
        playing.put(sound, Long.MAX_VALUE);
        stream.thenAcceptAsync(s -> {
            try (s) {
                AudioFormat format = s.m_6206_();
                long bytes = 0;
                for (ByteBuffer b; (b = s.m_7118_(8192)) != null && b.hasRemaining(); ) bytes += b.remaining();
                double seconds = bytes / (format.getSampleRate() * format.getChannels() * (format.getSampleSizeInBits() / 8.0));
                Minecraft.shown.accept(String.format(Locale.ROOT, "sound: %s %.2fs", sound.m_7904_(), seconds));
                playing.computeIfPresent(sound, (k, end) -> System.currentTimeMillis() + (long) (seconds * 1000));
            } catch (IOException e) {
                Minecraft.shown.accept("sound: " + sound.m_7904_() + " unreadable: " + e.getMessage());
                playing.remove(sound);
            }
        }, streams);
    }

    public void tick() {
        for (SoundInstance sound : playing.keySet()) {
            if (sound instanceof TickableSoundInstance t && !t.m_7801_()) t.m_7788_();
            if (!m_120403_(sound)) playing.remove(sound);
        }
    }

    public void m_120399_(SoundInstance sound) { playing.remove(sound); }

    public boolean m_120403_(SoundInstance sound) {
        Long end = playing.get(sound);
        return end != null && end > System.currentTimeMillis() && !(sound instanceof TickableSoundInstance t && t.m_7801_());
    }
}
