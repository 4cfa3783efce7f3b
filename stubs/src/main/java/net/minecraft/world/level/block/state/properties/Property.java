// Stand-in for the host: Property — a named block-state property with its possible values.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class Property<T extends Comparable<T>> {
    public final String name;
    public final List<T> values;
    public Property(String name, List<T> values) { this.name = name; this.values = List.copyOf(values); }
    public String m_6940_(T v) { return v instanceof Enum<?> e ? e.name().toLowerCase() : String.valueOf(v); }
    public String toString() { return name; }
}
