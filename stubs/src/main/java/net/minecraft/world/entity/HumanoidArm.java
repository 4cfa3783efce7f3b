// Stand-in for the host: HumanoidArm — a living entity's main arm.
package net.minecraft.world.entity;

/**
 * This stub has no opposite-arm lookup or option name, which Minecraft's enum has.
 */
public enum HumanoidArm {
    LEFT, RIGHT;
}
