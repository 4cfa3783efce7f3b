// Stand-in for the host: RenderLayer (skeleton).
package net.minecraft.client.renderer.entity.layers;


public class RenderLayer<T, U> {
    public RenderLayer() { }
}
