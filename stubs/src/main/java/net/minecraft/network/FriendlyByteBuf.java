// Stand-in for the host: FriendlyByteBuf (skeleton).
package net.minecraft.network;

import io.netty.buffer.ByteBuf;

public class FriendlyByteBuf {
    public FriendlyByteBuf() { }
    public FriendlyByteBuf(ByteBuf a0) { }
    public FriendlyByteBuf m_130072_(String a0, int a1) { return null; }
    public FriendlyByteBuf m_130087_(Object a0) { return null; }
    public byte[] m_130101_(int a0) { return null; }
    public FriendlyByteBuf m_130130_(Object a0) { return null; }
    public String m_130136_(int a0) { return null; }
    public int m_130242_() { return 0; }
    public boolean readBoolean() { return false; }
    public byte readByte() { return (byte) 0; }
    public ByteBuf writeBoolean(Object a0) { return null; }
    public ByteBuf writeByte(Object a0) { return null; }
}
