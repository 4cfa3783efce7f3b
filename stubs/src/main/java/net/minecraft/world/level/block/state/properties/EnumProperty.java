// Stand-in for the host: EnumProperty (skeleton).
package net.minecraft.world.level.block.state.properties;


public class EnumProperty<T> {
    public EnumProperty() { }
}
