// Stand-in for the host: AttributeSupplier (skeleton).
package net.minecraft.world.entity.ai.attributes;


public class AttributeSupplier {
    public AttributeSupplier() { }
    public static class Builder {
        public Builder() { }
        public AttributeSupplier.Builder m_22268_(Attribute a0, double a1) { return null; }
    }
}
