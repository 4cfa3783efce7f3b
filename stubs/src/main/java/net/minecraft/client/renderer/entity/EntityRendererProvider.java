// Stand-in for the host: EntityRendererProvider (skeleton).
package net.minecraft.client.renderer.entity;

import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.resources.model.ModelManager;

public interface EntityRendererProvider {
    public static class Context {
        public Context() { }
        public ModelPart m_174023_(ModelLayerLocation a0) { return null; }
        public ModelManager m_266367_() { return null; }
    }
}
