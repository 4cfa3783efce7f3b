// Stand-in for the host: FriendlyByteBuf, a netty ByteBuf wrapper with the game's encodings (VarInt, UTF, byte arrays).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;
import java.nio.charset.StandardCharsets;

/**
 * Wraps a ByteBuf rather than extending it as vanilla does, so only the methods shown here reach
 * the buffer.
 */
public class FriendlyByteBuf {
    private final ByteBuf source;

    public FriendlyByteBuf(ByteBuf source) { this.source = source; }

    public FriendlyByteBuf m_130130_(int value) {
        while ((value & -128) != 0) { source.writeByte(value & 127 | 128); value >>>= 7; }
        source.writeByte(value);
        return this;
    }
    public int m_130242_() {
        int value = 0, shift = 0;
        byte b;
        do {
            b = source.readByte();
            value |= (b & 127) << shift;
            if ((shift += 7) > 35) throw new RuntimeException("VarInt too big");
        } while ((b & 128) != 0);
        return value;
    }
    public FriendlyByteBuf m_130072_(String s, int maxLength) {
        if (s.length() > maxLength) throw new IllegalArgumentException("String too big (was " + s.length() + " characters, max " + maxLength + ")");
        byte[] bytes = s.getBytes(StandardCharsets.UTF_8);
        if (bytes.length > maxLength * 3) throw new IllegalArgumentException("String too big (was " + bytes.length + " bytes encoded, max " + maxLength * 3 + ")");
        m_130130_(bytes.length);
        source.writeBytes(bytes);
        return this;
    }
    public String m_130136_(int maxLength) {
        int n = m_130242_();
        // Size failures throw IllegalArgumentException here, and in the other length checks of
        // this class; vanilla throws netty's DecoderException when reading and EncoderException
        // when writing.
        if (n > maxLength * 3) throw new IllegalArgumentException("The received encoded string buffer length is longer than maximum allowed (" + n + " > " + maxLength * 3 + ")");
        if (n < 0) throw new IllegalArgumentException("The received encoded string buffer length is less than zero! Weird string!");
        String s = source.toString(source.readerIndex(), n, StandardCharsets.UTF_8);
        source.skipBytes(n);
        if (s.length() > maxLength) throw new IllegalArgumentException("The received string length is longer than maximum allowed (" + s.length() + " > " + maxLength + ")");
        return s;
    }
    public FriendlyByteBuf m_130087_(byte[] bytes) { m_130130_(bytes.length); source.writeBytes(bytes); return this; }
    public byte[] m_130101_(int maxLength) {
        int n = m_130242_();
        if (n > maxLength) throw new IllegalArgumentException("ByteArray with size " + n + " is bigger than allowed " + maxLength);
        byte[] bytes = new byte[n];
        source.readBytes(bytes);
        return bytes;
    }

    public boolean readBoolean() { return source.readBoolean(); }
    public FriendlyByteBuf writeBoolean(boolean v) { source.writeBoolean(v); return this; }
    public byte readByte() { return source.readByte(); }
    public FriendlyByteBuf writeByte(int v) { source.writeByte(v); return this; }
    public short readShort() { return source.readShort(); }
    public int readInt() { return source.readInt(); }
    public long readLong() { return source.readLong(); }
    public float readFloat() { return source.readFloat(); }
    public double readDouble() { return source.readDouble(); }
    public FriendlyByteBuf writeBytes(byte[] bytes) { source.writeBytes(bytes); return this; }
    public int readableBytes() { return source.readableBytes(); }
    public boolean isReadable() { return source.isReadable(); }
    public int readerIndex() { return source.readerIndex(); }
    public int writerIndex() { return source.writerIndex(); }
    public boolean release() { return source.release(); }
}
