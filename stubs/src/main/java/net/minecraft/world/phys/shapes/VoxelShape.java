// Stand-in for the host: VoxelShape, a block's shape kept as a list of boxes (empty = no shape).
package net.minecraft.world.phys.shapes;

import java.util.List;
import net.minecraft.world.phys.AABB;

public class VoxelShape {
    private final List<AABB> boxes;

    public VoxelShape(List<AABB> boxes) { this.boxes = List.copyOf(boxes); }
    public boolean m_83281_() { return boxes.isEmpty(); }
    public boolean isEmpty() { return m_83281_(); }
    public List<AABB> m_83299_() { return boxes; }
    public AABB m_83215_() {
        if (boxes.isEmpty()) throw new UnsupportedOperationException("No bounds for empty shape.");
        return boxes.stream().reduce(AABB::m_82367_).get();
    }
    public VoxelShape m_83216_(double dx, double dy, double dz) { return new VoxelShape(boxes.stream().map(b -> b.m_82386_(dx, dy, dz)).toList()); }
}
