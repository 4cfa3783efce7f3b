/*
 * Serves a fixed byte array to the game's sound engine as signed little-endian 16-bit mono PCM,
 * handing out successive copies of it until fewer than two bytes remain.
 */
package com.ralnetia.herobrinjr.client.voice;

import java.nio.ByteBuffer;

import javax.sound.sampled.AudioFormat;

import net.minecraft.client.sounds.AudioStream;

import org.lwjgl.BufferUtils;

/**
 * A {@link AudioStream} over a fixed block of raw 16-bit mono PCM.
 */
public class PcmAudioStream implements AudioStream {

    private final AudioFormat format;
    private final byte[] data;
    /**
     * Offset of the next unread byte in data; it only grows.
     */
    private int position;

    public PcmAudioStream(byte[] data, int sampleRate) {
        this.data = data;
        this.format = new AudioFormat(sampleRate, 16, 1, true, false);
    }

    @Override
    public AudioFormat m_6206_() {
        return format;
    }

    @Override
    public ByteBuffer m_7118_(int size) {
        int remaining = data.length - position;
        int n = Math.min(size, remaining);
        // Example: with 5 bytes left and size 8, n becomes 4. With 1 byte left, n becomes 0 and
        // null is returned.
        n -= n % 2; // whole 16-bit samples only
        if (n <= 0) return null;
        ByteBuffer buffer = BufferUtils.createByteBuffer(n);
        buffer.put(data, position, n);
        buffer.flip();
        position += n;
        return buffer;
    }

    @Override
    public void close() {}
}
