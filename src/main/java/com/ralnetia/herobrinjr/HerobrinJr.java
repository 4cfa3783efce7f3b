package com.ralnetia.herobrinjr;

import com.mojang.logging.LogUtils;
import com.ralnetia.herobrinjr.client.ClientShare;
import com.ralnetia.herobrinjr.config.HJClientConfig;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.network.HJNetwork;
import com.ralnetia.herobrinjr.registry.ModEntities;
import com.ralnetia.herobrinjr.registry.ModItems;
import com.ralnetia.herobrinjr.registry.ModSounds;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import org.slf4j.Logger;

/** The mod's entry point: registers what the other classes declare and joins the client side. */
@Mod(HerobrinJr.MODID)
public final class HerobrinJr {
    public static final String MODID = "herobrinjr";
    public static final Logger LOGGER = LogUtils.getLogger();

    public HerobrinJr() {
        IEventBus bus = FMLJavaModLoadingContext.get().getModEventBus();
        ModEntities.ENTITIES.register(bus);
        ModItems.ITEMS.register(bus);
        ModSounds.SOUNDS.register(bus);
        bus.addListener(ModItems::addCreative);
        bus.addListener(ModEntities::onAttributes);
        ModLoadingContext.get().registerConfig(ModConfig.Type.COMMON, HJConfig.SPEC);
        ModLoadingContext.get().registerConfig(ModConfig.Type.CLIENT, HJClientConfig.SPEC);
        HJNetwork.register();
        // The nested supplier keeps the client classes unloaded on a dedicated server.
        DistExecutor.unsafeRunWhenOn(Dist.CLIENT, () -> () -> ClientShare.init(bus));
    }

    public static ResourceLocation id(String path) {
        return new ResourceLocation(MODID, path);
    }
}
