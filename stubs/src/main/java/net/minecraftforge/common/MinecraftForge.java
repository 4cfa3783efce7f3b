// Stand-in for the host: MinecraftForge (skeleton).
package net.minecraftforge.common;

import net.minecraftforge.eventbus.api.IEventBus;

public class MinecraftForge {
    public MinecraftForge() { }
    public static IEventBus EVENT_BUS;
}
