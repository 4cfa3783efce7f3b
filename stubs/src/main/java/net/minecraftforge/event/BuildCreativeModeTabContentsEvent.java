// Stand-in for the host: BuildCreativeModeTabContentsEvent (skeleton).
package net.minecraftforge.event;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.registries.RegistryObject;

public class BuildCreativeModeTabContentsEvent extends Event {
    public BuildCreativeModeTabContentsEvent() { }
    public void accept(RegistryObject<Item> a0) { }
    public ResourceKey<CreativeModeTab> getTabKey() { return null; }
}
