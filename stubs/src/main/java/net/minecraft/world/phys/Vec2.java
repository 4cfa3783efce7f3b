// Stand-in for the host: Vec2 (skeleton).
package net.minecraft.world.phys;


public class Vec2 {
    public Vec2() { }
}
