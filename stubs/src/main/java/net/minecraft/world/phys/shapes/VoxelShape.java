// Stand-in for the host: VoxelShape (skeleton).
package net.minecraft.world.phys.shapes;


public class VoxelShape {
    public VoxelShape() { }
    public boolean m_83281_() { return false; }
    public boolean isEmpty() { return m_83281_(); }
}
