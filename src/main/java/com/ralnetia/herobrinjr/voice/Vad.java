package com.ralnetia.herobrinjr.voice;

import java.io.ByteArrayOutputStream;
import java.util.ArrayDeque;

import javax.annotation.Nullable;

/**
 * Frame-based energy VAD. Ends the utterance on a sustained trailing silence
 * and caps its length. An adaptive noise floor keeps a steady fan or hum from
 * holding it open.
 * <p>
 * Feed it fixed-size PCM16 frames; it returns the finished utterance once the
 * speaker stops, or {@code null} while still listening.
 */
public final class Vad {
    /** Samples per frame; two bytes each. */
    public static final int FRAME_SAMPLES = 320;
    /**
     * Two bytes per PCM16 sample, so a frame is 320 × 2 = 640 bytes; frames of any other size are
     * still accepted but are counted as one frame each.
     */
    public static final int FRAME_BYTES = FRAME_SAMPLES * 2;

    private static final int PRE_ROLL_FRAMES = 15; // frames kept from before the onset
    private static final int START_FRAMES = 3; // consecutive loud frames that start an utterance
    private static final int END_SILENCE_FRAMES = 40; // trailing silent frames that end it
    private static final int MIN_FRAMES = 20; // shorter utterances are dropped
    private static final int MAX_FRAMES = 750; // hard cap on utterance length in frames

    private final double sensitivity;

    private final ArrayDeque<byte[]> preRoll = new ArrayDeque<>();
    private final ByteArrayOutputStream current = new ByteArrayOutputStream();
    /**
     * Adapts only while not in speech and only on frames at or below the threshold, so speech
     * itself never raises the floor.
     */
    private double noise = 0.005; // running noise-floor estimate

    private boolean inSpeech;
    private int loudFrames;
    private int silentFrames;
    private int frames;

    /** @param sensitivity 0.0 (needs shouting) … 1.0 (soft speech counts). */
    public Vad(double sensitivity) {
        // Out-of-range values are clamped, e.g. 1.7 behaves as 1.0 and -2 as 0.0.
        this.sensitivity = Math.max(0, Math.min(1, sensitivity));
    }

    /** RMS level of the last frame. */
    private double level;

    public double level() {
        return level;
    }

    public boolean inSpeech() {
        return inSpeech;
    }

    /** Voice threshold scales with measured noise, floored by sensitivity. */
    public double threshold() {
        // sensitivity 1 → multiplier 1.5 and tiny floor; sensitivity 0 → 3.5 and 0.03
        double noiseMul = 3.5 - 2.0 * sensitivity;
        // At sensitivity 0.5: multiplier 2.5, floor 0.019; with noise 0.005 the threshold is
        // max(0.019, 0.0125) = 0.019.
        double floor = 0.03 - 0.022 * sensitivity;
        return Math.max(floor, noise * noiseMul);
    }

    /**
     * Keeps the noise floor and last level, so the adapted floor survives across utterances.
     */
    public void reset() {
        preRoll.clear();
        current.reset();
        inSpeech = false;
        loudFrames = 0;
        silentFrames = 0;
        frames = 0;
    }

    /**
     * @return the finished utterance, or {@code null} if still listening.
     */
    @Nullable
    public byte[] accept(byte[] frame) {
        double level = AudioUtil.rms(frame);
        this.level = level;
        double th = threshold();

        if (!inSpeech) {
            boolean loud = level > th;
            if (loud) {
                loudFrames++;
            } else {
                loudFrames = 0;
                // Each quiet frame moves the floor 3% of the way toward its own level.
                noise = noise * 0.97 + level * 0.03; // slow-adapt the floor on silence
            }
            // The array is kept by reference, so each call needs its own frame array; reusing one
            // buffer would overwrite the pre-roll.
            preRoll.addLast(frame);
            while (preRoll.size() > PRE_ROLL_FRAMES) {
                preRoll.removeFirst();
            }
            // The frame is queued before this check, so the loud frames that triggered the start
            // are part of the pre-roll and counted in frames.
            if (loudFrames >= START_FRAMES) {
                inSpeech = true;
                silentFrames = 0;
                frames = 0;
                current.reset();
                for (byte[] f : preRoll) {
                    current.writeBytes(f);
                    frames++;
                }
                preRoll.clear();
            }
            return null;
        }

        current.writeBytes(frame);
        frames++;
        // Quiet needs less than 70% of the threshold. A level between 0.7 × th and th is not quiet
        // and resets the silence run, which keeps a fading voice from ending the utterance.
        boolean quiet = level < th * 0.7;
        silentFrames = quiet ? silentFrames + 1 : 0;

        // The cap counts pre-roll frames too, so at most 750 frames are collected including up to
        // 15 from before the onset.
        boolean done = silentFrames >= END_SILENCE_FRAMES || frames >= MAX_FRAMES;
        if (!done) {
            return null;
        }

        // This still includes the pre-roll, which may be quiet.
        int speech = frames - silentFrames; // frames that actually sounded like speech
        byte[] pcm = current.toByteArray();
        // chop the trailing silence we listened through, keeping a little tail
        int keep = Math.min(pcm.length, (frames - Math.max(0, silentFrames - 10)) * FRAME_BYTES);

        // State is cleared before the length check, so a dropped short utterance also starts
        // listening afresh.
        reset();
        if (speech < MIN_FRAMES) {
            return null;
        }
        byte[] out = new byte[keep];
        System.arraycopy(pcm, 0, out, 0, keep);
        return out;
    }
}
