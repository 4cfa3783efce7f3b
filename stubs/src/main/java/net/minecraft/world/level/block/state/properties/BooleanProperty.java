// Stand-in for the host: BooleanProperty (skeleton).
package net.minecraft.world.level.block.state.properties;


public class BooleanProperty {
    public BooleanProperty() { }
}
