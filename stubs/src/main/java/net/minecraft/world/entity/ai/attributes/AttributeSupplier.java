// Stand-in for the host: AttributeSupplier — the base attribute values of one entity type.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

public class AttributeSupplier {
    public final Map<Attribute, Double> values;

    public AttributeSupplier(Map<Attribute, Double> values) {
        this.values = Map.copyOf(values);
    }

    /**
     * A missing attribute gives its default here, where the game throws IllegalArgumentException.
     */
    public double m_22245_(Attribute attribute) {
        return values.getOrDefault(attribute, attribute.m_22082_());
    }

    public static class Builder {
        public final Map<Attribute, Double> values = new HashMap<>();

        public AttributeSupplier.Builder m_22268_(Attribute attribute, double value) {
            values.put(attribute, value);
            return this;
        }

        public AttributeSupplier m_22265_() {
            return new AttributeSupplier(values);
        }
    }
}
