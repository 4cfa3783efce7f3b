// Stand-in for the host: CreativeModeTab — a creative inventory tab.
package net.minecraft.world.item;

public class CreativeModeTab {
}
