// Stand-in for the host: DirectionProperty — a facing block-state property.
package net.minecraft.world.level.block.state.properties;

import net.minecraft.core.Direction;

public class DirectionProperty extends EnumProperty<Direction> {
    public static DirectionProperty horizontal(String name) { return new DirectionProperty(name, Direction.NORTH, Direction.SOUTH, Direction.WEST, Direction.EAST); }
    public DirectionProperty(String name, Direction... values) { super(name, values); }
}
