// Stand-in for the host: SignBlockEntity — a sign's front and back text and its wax.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

public class SignBlockEntity extends BlockEntity {
    public SignText front = new SignText(), back = new SignText();
    public boolean waxed;
    public SignBlockEntity(BlockPos pos, BlockState state) { super(pos, state); }
    public boolean m_276956_(SignText text, boolean isFront) {
        if (isFront ? text == front : text == back) return false;
        // No block update is sent here, unlike the host.
        if (isFront) front = text; else back = text;
        return true;
    }
    public SignText m_277142_() { return front; }
    public boolean m_277031_(boolean w) { boolean changed = waxed != w; waxed = w; return changed; }
    public boolean m_277118_() { return waxed; }
}
