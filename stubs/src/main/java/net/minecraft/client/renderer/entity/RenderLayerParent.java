// Stand-in for the host: RenderLayerParent (skeleton).
package net.minecraft.client.renderer.entity;


public interface RenderLayerParent<T, U> {
}
