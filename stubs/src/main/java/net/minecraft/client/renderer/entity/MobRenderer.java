// Stand-in for the host: MobRenderer (skeleton).
package net.minecraft.client.renderer.entity;


public class MobRenderer<T, U> extends LivingEntityRenderer<T,U> {
    public MobRenderer() { }
}
