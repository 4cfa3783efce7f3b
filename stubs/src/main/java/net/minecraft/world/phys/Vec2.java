// Stand-in for the host: Vec2, a float pair (rotation x/y).
package net.minecraft.world.phys;

public class Vec2 {
    public final float f_82470_, f_82471_;

    public Vec2(float x, float y) { this.f_82470_ = x; this.f_82471_ = y; }
    public boolean equals(Object o) { return o instanceof Vec2 v && v.f_82470_ == f_82470_ && v.f_82471_ == f_82471_; }
    public int hashCode() { return Float.hashCode(f_82470_) * 31 + Float.hashCode(f_82471_); }
    public String toString() { return "(" + f_82470_ + ", " + f_82471_ + ")"; }
}
