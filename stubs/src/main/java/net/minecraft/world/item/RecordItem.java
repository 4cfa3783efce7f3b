// Stand-in for the host: RecordItem — a music disc with its "artist - title" line.
package net.minecraft.world.item;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

public class RecordItem extends Item {
    public final String desc;
    public RecordItem(String desc, Item.Properties p) { super(p.m_41487_(1)); this.desc = desc; }
    public MutableComponent m_43050_() { return Component.m_237113_(desc); }
}
