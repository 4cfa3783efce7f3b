// Stand-in for the host: RenderType (skeleton).
package net.minecraft.client.renderer;

import net.minecraft.resources.ResourceLocation;

public class RenderType {
    public RenderType() { }
    public static RenderType m_110488_(ResourceLocation a0) { return null; }
}
