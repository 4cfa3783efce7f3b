// Stand-in for the host: HumanoidArm (skeleton).
package net.minecraft.world.entity;


public enum HumanoidArm {
    RIGHT;
}
