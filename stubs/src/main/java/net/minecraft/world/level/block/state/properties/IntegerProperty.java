// Stand-in for the host: IntegerProperty — a block-state property over min..max.
package net.minecraft.world.level.block.state.properties;

import java.util.stream.IntStream;

public class IntegerProperty extends Property<Integer> {
    public final int min, max;
    public IntegerProperty(String name, int min, int max) { super(name, IntStream.rangeClosed(min, max).boxed().toList()); this.min = min; this.max = max; }
}
