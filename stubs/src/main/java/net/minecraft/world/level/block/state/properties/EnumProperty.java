// Stand-in for the host: EnumProperty — a block-state property over enum constants.
package net.minecraft.world.level.block.state.properties;

import java.util.List;

public class EnumProperty<T extends Enum<T>> extends Property<T> {
    public EnumProperty(String name, List<T> values) { super(name, values); }
    @SafeVarargs public EnumProperty(String name, T... values) { super(name, List.of(values)); }
}
