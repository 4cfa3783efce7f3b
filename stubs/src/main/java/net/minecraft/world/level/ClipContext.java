// Stand-in for the host: ClipContext (skeleton).
package net.minecraft.world.level;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.material.Fluid;
import net.minecraft.world.phys.Vec3;

public class ClipContext {
    public ClipContext() { }
    public ClipContext(Vec3 a0, Vec3 a1, ClipContext.Block a2, ClipContext.Fluid a3, Object a4) { }
    public enum Block {
        COLLIDER, OUTLINE;
    }
    public enum Fluid {
        ANY, NONE;
    }
}
