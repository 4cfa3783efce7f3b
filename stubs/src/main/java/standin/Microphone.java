// Stand-in for the microphone device: a PulseAudio pipe source, fed from WAV files, that OpenAL capture records.
package standin;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioInputStream;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.UnsupportedAudioFileException;

import org.lwjgl.system.APIUtil;
import org.lwjgl.system.JNI;
import org.lwjgl.system.MemoryStack;
import org.lwjgl.system.MemoryUtil;
import org.lwjgl.system.SharedLibrary;

/**
 * {@link #install} starts a PulseAudio server of this process's own (Debian package pulseaudio) in
 * {@code <runDir>/mic}: its default source reads a FIFO as 16 kHz mono 16-bit; its default sink discards,
 * and listens to that source all the time. It then points this process's libpulse at it (PULSE_SERVER,
 * PULSE_COOKIE), so OpenAL Soft's capture, opened by the mod's own code, records that source. A feeder
 * thread writes the FIFO in real time: the audio given to {@link #play}, else silence. The server reads
 * its command line from a pipe of this process and exits when that closes, so it never outlives the run.
 */
public final class Microphone {
    private static final int RATE = 16000;
    private static final int CHUNK = 640; // 20 ms
    private static final Object LOCK = new Object();
    private static Process server;
    private static Thread feeder;
    private static byte[] pending = new byte[0];
    private static int at;

    /** Starts the microphone; call before anything loads OpenAL, since OpenAL Soft picks its backend then. */
    public static synchronized void install(Path runDir) throws IOException, InterruptedException {
        if (server != null) return;
        Path dir = Files.createDirectories(runDir.resolve("mic")).toAbsolutePath();
        Path socket = dir.resolve("native");
        Path fifo = dir.resolve("mic.fifo");
        Files.deleteIfExists(socket);
        Files.writeString(dir.resolve("default.pa"), String.join("\n",
                "load-module module-pipe-source source_name=mic file=" + fifo + " format=s16le rate=" + RATE
                        + " channels=1 source_properties=device.description=stand-in-microphone",
                "load-module module-null-sink sink_name=speaker",
                "set-default-source mic",
                "set-default-sink speaker",
                // A listener that never stops: PulseAudio reads the FIFO only while someone records, so
                // without it the feeder would stall and a new capture would first get stale audio.
                "load-module module-loopback source=mic sink=speaker",
                "load-module module-native-protocol-unix socket=" + socket + " auth-anonymous=1 auth-cookie-enabled=0",
                "load-module module-cli exit_on_eof=1", ""));
        ProcessBuilder pb = new ProcessBuilder("pulseaudio", "-n", "-F", dir.resolve("default.pa").toString(),
                "--daemonize=no", "--exit-idle-time=-1", "--use-pid-file=no")
                .redirectErrorStream(true).redirectOutput(dir.resolve("pulseaudio.log").toFile());
        // Its state, runtime files and cookie stay in the run folder, not in the user's home.
        for (String name : new String[] {"HOME", "XDG_CONFIG_HOME", "PULSE_RUNTIME_PATH", "PULSE_STATE_PATH"}) {
            pb.environment().put(name, dir.toString());
        }
        server = pb.start();
        for (int i = 0; !Files.exists(socket); i++) {
            if (!server.isAlive() || i > 200) {
                server.destroy();
                throw new IOException("pulseaudio did not start; see " + dir.resolve("pulseaudio.log"));
            }
            Thread.sleep(50);
        }
        setenv("PULSE_SERVER", "unix:" + socket);
        setenv("PULSE_COOKIE", dir.resolve("cookie").toString());
        feeder = new Thread(() -> feed(fifo), "standin-microphone");
        feeder.setDaemon(true);
        feeder.start();
    }

    /**
     * Says the WAV file (PCM of any rate, width or channel count) into the microphone now, then silence
     * again, as a voice would: a capture open meanwhile records it. Returns once its last sample has gone in.
     */
    public static void play(Path wav) throws IOException, InterruptedException {
        if (feeder == null) throw new IllegalStateException("the microphone is not installed");
        byte[] pcm;
        try (AudioInputStream in = AudioSystem.getAudioInputStream(new AudioFormat(RATE, 16, 1, true, false),
                AudioSystem.getAudioInputStream(wav.toFile()))) {
            pcm = in.readAllBytes();
        } catch (UnsupportedAudioFileException | IllegalArgumentException e) {
            throw new IOException(wav + ": " + e.getMessage(), e);
        }
        synchronized (LOCK) {
            byte[] rest = Arrays.copyOfRange(pending, at, pending.length + pcm.length);
            System.arraycopy(pcm, 0, rest, pending.length - at, pcm.length);
            pending = rest;
            at = 0;
            while (at < pending.length) {
                if (!feeder.isAlive()) throw new IOException("the microphone stopped");
                LOCK.wait(100);
            }
        }
    }

    /** Writes the FIFO at 16 kHz by the clock, in 20 ms chunks. */
    private static void feed(Path fifo) {
        byte[] chunk = new byte[CHUNK];
        try (OutputStream out = Files.newOutputStream(fifo)) {
            long start = System.nanoTime();
            for (long sent = 0; ; Thread.sleep(10)) {
                long due = (System.nanoTime() - start) / (1_000_000_000L / RATE) * 2;
                for (; sent + CHUNK <= due; sent += CHUNK) {
                    synchronized (LOCK) {
                        int n = Math.min(CHUNK, pending.length - at);
                        System.arraycopy(pending, at, chunk, 0, n);
                        Arrays.fill(chunk, n, CHUNK, (byte) 0);
                        at += n;
                        if (n > 0) LOCK.notifyAll();
                    }
                    out.write(chunk);
                }
                out.flush();
            }
        } catch (IOException | InterruptedException e) {
            System.err.println("[standin] microphone stopped: " + e);
        }
    }

    /** The C library's setenv, which libpulse reads; Java has no way to set its own environment. */
    private static void setenv(String name, String value) {
        try (SharedLibrary libc = APIUtil.apiCreateLibrary("libc.so.6"); MemoryStack stack = MemoryStack.stackPush()) {
            JNI.invokePPI(MemoryUtil.memAddress(stack.UTF8(name)), MemoryUtil.memAddress(stack.UTF8(value)), 1,
                    libc.getFunctionAddress("setenv"));
        }
    }
}
