// Stand-in for the host: CreativeModeTabs (skeleton).
package net.minecraft.world.item;

import net.minecraft.resources.ResourceKey;

public class CreativeModeTabs {
    public CreativeModeTabs() { }
    public static ResourceKey<CreativeModeTab> f_256731_;
}
