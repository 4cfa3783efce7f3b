// Stand-in for the host: GameTestHelper (skeleton).
package net.minecraft.gametest.framework;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class GameTestHelper {
    public GameTestHelper() { }
    public ServerLevel m_177100_() { return null; }
    public void m_177127_(int a0, Object a1) { }
    public <X> X m_177176_(EntityType<X> a0, BlockPos a1) { return null; }
    public void m_177208_(Block a0, BlockPos a1) { }
    public Vec3 m_177227_(Vec3 a0) { return null; }
    public BlockState m_177232_(BlockPos a0) { return null; }
    public void m_177245_(BlockPos a0, Block a1) { }
    public void m_177252_(BlockPos a0, BlockState a1) { }
    public void m_177306_(int a0, Object a1) { }
    public void m_177341_(Block a0, BlockPos a1) { }
    public void m_177361_(Object a0) { }
    public void m_177412_() { }
    public GameTestSequence m_177425_() { return null; }
    public BlockPos m_177449_(BlockPos a0) { return null; }
    public void m_246336_(boolean a0, String a1) { }
}
