// Stand-in for the host: Bucketable (skeleton).
package net.minecraft.world.entity.animal;


public interface Bucketable {
    default boolean m_27487_() { return false; }
}
