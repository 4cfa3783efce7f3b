// Stand-in for the host: Coordinates (skeleton).
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public interface Coordinates {
    default BlockPos m_119568_(CommandSourceStack a0) { return null; }
    default Vec3 m_6955_(CommandSourceStack a0) { return null; }
}
