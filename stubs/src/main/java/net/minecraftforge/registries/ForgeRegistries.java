// Stand-in for the host: ForgeRegistries, the registries mods add to, in the order their register events fire.
package net.minecraftforge.registries;

import java.util.List;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;

public class ForgeRegistries {
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = new ForgeRegistry<>(() -> BuiltInRegistries.f_256894_);
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = new ForgeRegistry<>(() -> BuiltInRegistries.f_256780_);
    public static final IForgeRegistry<Item> ITEMS = new ForgeRegistry<>(() -> BuiltInRegistries.f_257033_);
    /**
     * Forge has many more registries, blocks among them.
     */
    public static final List<IForgeRegistry<?>> ORDER = List.of(SOUND_EVENTS, ENTITY_TYPES, ITEMS);
}
