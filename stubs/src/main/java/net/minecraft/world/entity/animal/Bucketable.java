// Stand-in for the host: Bucketable — a mob that can be carried in a bucket.
package net.minecraft.world.entity.animal;

public interface Bucketable {
    boolean m_27487_();
}
