// Stand-in for the host: CropBlock (skeleton).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

public class CropBlock extends Block {
    public CropBlock() { }
    public static IntegerProperty f_52244_;
    public boolean m_52307_(BlockState a0) { return false; }
}
