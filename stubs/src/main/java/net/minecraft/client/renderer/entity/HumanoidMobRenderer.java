// Stand-in for the host: HumanoidMobRenderer (skeleton).
package net.minecraft.client.renderer.entity;


public class HumanoidMobRenderer<T, U> extends MobRenderer<T,U> {
    public HumanoidMobRenderer() { }
}
