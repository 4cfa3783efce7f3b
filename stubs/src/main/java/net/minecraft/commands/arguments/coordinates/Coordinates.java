// Stand-in for the host: Coordinates, a parsed position (world ~ or local ^) resolved against a command source.
package net.minecraft.commands.arguments.coordinates;

import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;
import net.minecraft.world.phys.Vec3;

public interface Coordinates {
    Vec3 m_6955_(CommandSourceStack source);
    default BlockPos m_119568_(CommandSourceStack source) {
        Vec3 v = m_6955_(source);
        return BlockPos.m_274561_(v.f_82479_, v.f_82480_, v.f_82481_);
    }
}
