// Stand-in for the host: CreativeModeTab (skeleton).
package net.minecraft.world.item;


public class CreativeModeTab {
    public CreativeModeTab() { }
}
