package com.ralnetia.herobrinjr.client.voice;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

import org.lwjgl.openal.AL10;
import org.lwjgl.openal.ALC10;
import org.lwjgl.openal.ALC11;
import org.lwjgl.openal.ALUtil;
import org.lwjgl.system.MemoryUtil;

/**
 * Small LWJGL OpenAL wrapper for microphone capture.
 */
public final class MicCapture implements AutoCloseable {

    private static final String OPENAL_PREFIX = "OpenAL Soft on ";

    private final long device;
    private ByteBuffer buffer;
    private boolean closed;

    private MicCapture(long device) {
        this.device = device;
        // One second of 16 kHz 16-bit mono, grown on demand.
        this.buffer = MemoryUtil.memAlloc(32000);
    }

    /**
     * Opens a capture device; {@code name} blank or unset means the default one.
     *
     * @throws IOException when no microphone can be opened.
     */
    public static MicCapture open(@Nullable String name) throws IOException {
        int rate = 16000;
        long dev = 0;
        if (name != null && !name.isBlank()) {
            // The capture buffer size is rate samples, so it holds one second at 16 kHz.
            dev = ALC11.alcCaptureOpenDevice(name, rate, AL10.AL_FORMAT_MONO16, rate);
        }
        // A named device that fails to open falls back to the default instead of failing.
        if (dev == 0) {
            dev = ALC11.alcCaptureOpenDevice((CharSequence) null, rate, AL10.AL_FORMAT_MONO16, rate);
        }
        if (dev == 0) throw new IOException("no microphone");
        // Capture starts immediately, so samples queue from the moment open returns.
        ALC11.alcCaptureStart(dev);
        return new MicCapture(dev);
    }

    /**
     * Names of the available capture devices. Empty when the platform can't
     * enumerate (or there are none) — callers then fall back to the default.
     */
    public static List<String> devices() {
        try {
            List<String> list = ALUtil.getStringList(0, ALC11.ALC_CAPTURE_DEVICE_SPECIFIER);
            return list == null ? List.of() : list;
        } catch (RuntimeException | UnsatisfiedLinkError e) {
            return List.of();
        }
    }

    /** Strips the redundant prefix OpenAL Soft puts on device names. */
    public static String shortName(String device) {
        return device.startsWith(OPENAL_PREFIX) ? device.substring(OPENAL_PREFIX.length()) : device;
    }

    /** Drains whatever was captured since the last call, as 16-bit mono PCM. */
    public byte[] read() {
        if (closed) return new byte[0];
        int samples = ALC10.alcGetInteger(device, ALC11.ALC_CAPTURE_SAMPLES);
        if (samples <= 0) return new byte[0];
        // Two bytes per mono 16-bit sample. The buffer only grows, and the old one is freed first.
        if (buffer.capacity() < samples * 2) {
            MemoryUtil.memFree(buffer);
            buffer = MemoryUtil.memAlloc(samples * 2);
        }
        buffer.clear();
        ALC11.alcCaptureSamples(device, buffer, samples);
        byte[] out = new byte[samples * 2];
        // The absolute get copies from index 0 without relying on the buffer's position.
        buffer.get(0, out);
        return out;
    }

    @Override
    public void close() {
        // Repeated calls return at once. After close, read returns empty arrays.
        if (closed) return;
        closed = true;
        ALC11.alcCaptureStop(device);
        ALC11.alcCaptureCloseDevice(device);
        MemoryUtil.memFree(buffer);
    }

    /** The settings-screen list: blank first (default device), then the devices. */
    public static List<String> deviceChoices() {
        List<String> out = new ArrayList<>();
        out.add(""); // default device
        out.addAll(devices());
        return out;
    }
}
