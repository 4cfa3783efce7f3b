/*
 * Registers two spawn egg items under the herobrinjr namespace through a deferred register, and
 * adds both to one creative tab when that tab's contents are built. The register must be attached
 * to an event bus, and addCreative subscribed, before either has any effect.
 */
package com.ralnetia.herobrinjr.registry;

import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.common.ForgeSpawnEggItem;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModItems {
    private ModItems() {}

    public static final DeferredRegister<Item> ITEMS = DeferredRegister.create(ForgeRegistries.ITEMS, "herobrinjr");

    public static final RegistryObject<Item> LITTLE_HEROBRINE_SPAWN_EGG = ITEMS.register("little_herobrine_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.LITTLE_HEROBRINE, 0x2BA5A5, 0xFFFFFF, new Item.Properties()));

    public static final RegistryObject<Item> HEROBRINE_SPAWN_EGG = ITEMS.register("herobrine_spawn_egg",
            () -> new ForgeSpawnEggItem(ModEntities.HEROBRINE, 0x1E7F7F, 0x8B0000, new Item.Properties()));

    public static void addCreative(BuildCreativeModeTabContentsEvent event) {
        // Only this tab receives the eggs; the event for any other tab passes through untouched.
        if (event.getTabKey() == CreativeModeTabs.f_256731_) {
            event.accept(LITTLE_HEROBRINE_SPAWN_EGG);
            event.accept(HEROBRINE_SPAWN_EGG);
        }
    }
}
