// Stand-in for the host: Attribute — an entity attribute with its default value.
package net.minecraft.world.entity.ai.attributes;

public class Attribute {
    public final double f_22077_;

    public Attribute(String descriptionId, double defaultValue) {
        this.f_22077_ = defaultValue;
    }

    public double m_22082_() {
        return f_22077_;
    }
}
