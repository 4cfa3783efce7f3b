// Stand-in for the host: IntegerProperty (skeleton).
package net.minecraft.world.level.block.state.properties;


public class IntegerProperty {
    public IntegerProperty() { }
}
