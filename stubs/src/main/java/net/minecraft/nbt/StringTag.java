// Stand-in for the host: StringTag (skeleton).
package net.minecraft.nbt;


public class StringTag extends Tag {
    public StringTag() { }
    public static StringTag m_129297_(String a0) { return null; }
}
