// Stand-in for the host: BellBlock (skeleton).
package net.minecraft.world.level.block;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.state.properties.BellAttachType;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;

public class BellBlock extends Block {
    public BellBlock() { }
    public static DirectionProperty f_49679_;
    public static EnumProperty<BellAttachType> f_49680_;
    public boolean attemptToRing(ServerLevel a0, Object a1, Object a2) { return false; }
}
