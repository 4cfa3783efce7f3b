// Stand-in for the host: BuildCreativeModeTabContentsEvent (mod bus), collects the items a creative tab shows.
package net.minecraftforge.event;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.eventbus.api.Event;

public class BuildCreativeModeTabContentsEvent extends Event {
    private final ResourceKey<CreativeModeTab> tabKey;
    public final List<ItemLike> entries = new ArrayList<>();
    public BuildCreativeModeTabContentsEvent(ResourceKey<CreativeModeTab> tabKey) { this.tabKey = tabKey; }
    public ResourceKey<CreativeModeTab> getTabKey() { return tabKey; }
    /**
     * The item is stored as a plain entry in a list; Forge's event takes stacks with a tab
     * visibility, which this stub has not.
     */
    public void accept(Supplier<? extends ItemLike> item) { entries.add(item.get()); }
}
