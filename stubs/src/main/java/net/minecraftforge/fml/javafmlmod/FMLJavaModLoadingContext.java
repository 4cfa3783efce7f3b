// Stand-in for the host: FMLJavaModLoadingContext, gives the mod being loaded its mod event bus.
package net.minecraftforge.fml.javafmlmod;

import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;

public class FMLJavaModLoadingContext {
    public static volatile FMLJavaModLoadingContext current = new FMLJavaModLoadingContext();
    private final IEventBus modEventBus = new EventBus();
    /**
     * The last set context; Forge's is per thread.
     */
    public static FMLJavaModLoadingContext get() { return current; }
    public IEventBus getModEventBus() { return modEventBus; }
}
