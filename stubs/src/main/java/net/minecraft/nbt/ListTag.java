// Stand-in for the host: ListTag (skeleton).
package net.minecraft.nbt;

import java.util.AbstractList;
import java.util.List;

public class ListTag extends AbstractList<Tag> implements List<Tag> {
    public ListTag() { }
    public Tag get(int a0) { return null; }
    public CompoundTag m_128728_(int a0) { return null; }
    public int size() { return 0; }
}
