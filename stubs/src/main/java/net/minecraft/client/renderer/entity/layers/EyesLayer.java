// Stand-in for the host: EyesLayer (skeleton).
package net.minecraft.client.renderer.entity.layers;

import net.minecraft.client.renderer.RenderType;

public class EyesLayer<T, U> extends RenderLayer<T,U> {
    public EyesLayer() { }
    public RenderType m_5708_() { return null; }
}
