// Stand-in for the host: RecordItem (skeleton).
package net.minecraft.world.item;

import net.minecraft.network.chat.MutableComponent;

public class RecordItem extends Item {
    public RecordItem() { }
    public MutableComponent m_43050_() { return null; }
}
