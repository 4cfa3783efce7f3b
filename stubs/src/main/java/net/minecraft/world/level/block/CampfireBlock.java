// Stand-in for the host: CampfireBlock (skeleton).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockState;

public class CampfireBlock extends Block {
    public CampfireBlock() { }
    public static boolean m_51319_(BlockState a0) { return false; }
}
