// Stand-in for the host: SignText (skeleton).
package net.minecraft.world.level.block.entity;

import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.item.DyeColor;

public class SignText {
    public SignText() { }
    public SignText m_276901_(DyeColor a0) { return null; }
    public SignText m_276913_(int a0, MutableComponent a1) { return null; }
    public SignText m_277132_(boolean a0) { return null; }
    public Component m_277138_(int a0, boolean a1) { return null; }
}
