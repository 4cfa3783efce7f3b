/*
 * Works directly on byte arrays of PCM samples. sample and put convert between byte pairs and
 * values, and every other method is built on them. rms and isScream measure loudness.
 * prepareForStt and telephone return new arrays and leave the input untouched, and wav only wraps
 * the bytes.
 */
package com.ralnetia.herobrinjr.voice;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

/**
 * Helpers for raw PCM: signed 16-bit little-endian mono, no header. Only
 * {@link #wav} adds a RIFF header, for uploads that need a real file.
 */
public final class AudioUtil {
    private static final double FULL_SCALE = 32768.0;

    private AudioUtil() {
    }

    /** The {@code index}-th sample. */
    public static int sample(byte[] pcm, int index) {
        // The low byte is masked to stay unsigned, while the shift keeps the high byte's sign. The
        // short cast folds the result into -32768..32767.
        return (short) ((pcm[index * 2] & 0xFF) | (pcm[index * 2 + 1] << 8));
    }

    private static void put(byte[] pcm, int index, double value) {
        // Clamped before rounding, so a boosted value of 40000 is written as 32767 instead of
        // wrapping negative.
        int v = (int) Math.round(Math.max(-32768, Math.min(32767, value)));
        pcm[index * 2] = (byte) v;
        pcm[index * 2 + 1] = (byte) (v >> 8);
    }

    /** RMS level, 0..1 of full scale; 0 for no samples. */
    public static double rms(byte[] pcm) {
        int n = pcm.length / 2;
        if (n == 0) return 0;
        double sum = 0;
        for (int i = 0; i < n; i++) {
            double s = sample(pcm, i);
            sum += s * s;
        }
        // A constant sample of 16384 gives 0.5.
        return Math.sqrt(sum / n) / FULL_SCALE;
    }

    /** A scream: at least 0.3 s in a row of 50 ms windows louder than 0.25 RMS. */
    public static boolean isScream(byte[] pcm, int sampleRate) {
        // Window length is in bytes: at 16000 Hz it is 800 samples, or 1600 bytes, and six windows
        // in a row make the 0.3 s. A tail shorter than one window is never measured.
        int window = Math.max(1, sampleRate / 20) * 2;
        int run = 0;
        for (int at = 0; at + window <= pcm.length; at += window) {
            byte[] w = Arrays.copyOfRange(pcm, at, at + window);
            run = rms(w) > 0.25 ? run + 1 : 0;
            if (run >= 6) return true;
        }
        return false;
    }

    /**
     * Readies a take for speech-to-text: the DC offset removed, silence
     * trimmed to a quarter second each side and the peak brought to about
     * -3 dBFS. A take that never rises above 1% of full scale is only
     * de-biased, so faint noise is not blown up into "speech".
     */
    public static byte[] prepareForStt(byte[] pcm, int sampleRate) {
        int n = pcm.length / 2;
        if (n == 0) return new byte[0];
        double mean = 0;
        for (int i = 0; i < n; i++) mean += sample(pcm, i);
        mean /= n;

        double peak = 0;
        for (int i = 0; i < n; i++) peak = Math.max(peak, Math.abs(sample(pcm, i) - mean));
        // Below 1% of full scale, about 328 units, the take is only shifted to a zero mean.
        if (peak < 0.01 * FULL_SCALE) {
            byte[] out = new byte[n * 2];
            for (int i = 0; i < n; i++) put(out, i, sample(pcm, i) - mean);
            return out;
        }

        // Trim to the first and last sample above 5% of the peak, plus padding.
        double gate = peak * 0.05;
        int first = 0;
        int last = n - 1;
        while (first < last && Math.abs(sample(pcm, first) - mean) < gate) first++;
        while (last > first && Math.abs(sample(pcm, last) - mean) < gate) last--;
        // A quarter second of padding goes on each side, clamped to the ends of the take.
        int pad = sampleRate / 4;
        first = Math.max(0, first - pad);
        last = Math.min(n - 1, last + pad);

        // 0.708 is about -3 dB. A peak of 8000 gets a gain of about 2.9 and lands near 23200,
        // while a peak of 1000 would get 23 and is capped at 10.
        double gain = Math.min(10, 0.708 * 32767 / peak);
        byte[] out = new byte[(last - first + 1) * 2];
        for (int i = first; i <= last; i++) put(out, i - first, (sample(pcm, i) - mean) * gain);
        return out;
    }

    /** The PCM behind a 44-byte RIFF/WAVE header. */
    public static byte[] wav(byte[] pcm, int sampleRate) {
        ByteBuffer b = ByteBuffer.allocate(44 + pcm.length).order(ByteOrder.LITTLE_ENDIAN);
        // The RIFF size counts everything after its own field: 36 header bytes plus the data.
        b.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(36 + pcm.length)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII))
                .putInt(16).putShort((short) 1).putShort((short) 1)   // PCM, mono
                .putInt(sampleRate).putInt(sampleRate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(pcm.length).put(pcm);
        return b.array();
    }

    /** A phone line: one-pole high-pass at 300 Hz, then low-pass at 3400 Hz. Same length. */
    public static byte[] telephone(byte[] pcm, int sampleRate) {
        double dt = 1.0 / sampleRate;
        double rcHigh = 1 / (2 * Math.PI * 300);
        double rcLow = 1 / (2 * Math.PI * 3400);
        // At 16000 Hz, a is about 0.89 and b about 0.57.
        double a = rcHigh / (rcHigh + dt);
        double b = dt / (rcLow + dt);
        byte[] out = new byte[pcm.length];
        double prevIn = 0;
        double high = 0;
        double low = 0;
        for (int i = 0; i < pcm.length / 2; i++) {
            double x = sample(pcm, i);
            // The high-pass uses the previous input and its own previous output. Its result feeds
            // the low-pass, whose state starts at 0.
            high = a * (high + x - prevIn);
            prevIn = x;
            low += b * (high - low);
            put(out, i, low);
        }
        return out;
    }
}
