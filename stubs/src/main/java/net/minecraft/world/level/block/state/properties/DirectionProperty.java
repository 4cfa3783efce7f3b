// Stand-in for the host: DirectionProperty (skeleton).
package net.minecraft.world.level.block.state.properties;


public class DirectionProperty {
    public DirectionProperty() { }
}
