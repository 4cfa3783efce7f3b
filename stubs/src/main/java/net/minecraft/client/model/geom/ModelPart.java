// Stand-in for the host: ModelPart (a model bone: position, rotation and named children).
package net.minecraft.client.model.geom;

import java.util.Map;
import java.util.NoSuchElementException;

/**
 * No cubes or visibility flag here, so there is nothing to draw.
 */
public class ModelPart {
    public final Map<String, ModelPart> children;
    public float f_104200_;
    public float f_104201_;
    public float f_104202_;
    public float f_104203_;
    public float f_104204_;
    public float f_104205_;

    public ModelPart(Map<String, ModelPart> children) { this.children = children; }

    public ModelPart m_171324_(String name) {
        ModelPart child = children.get(name);
        if (child == null) throw new NoSuchElementException("Can't find part " + name);
        return child;
    }

    public void m_104315_(ModelPart from) {
        f_104200_ = from.f_104200_;
        f_104201_ = from.f_104201_;
        f_104202_ = from.f_104202_;
        f_104203_ = from.f_104203_;
        f_104204_ = from.f_104204_;
        f_104205_ = from.f_104205_;
    }
}
