// Stand-in for the host: FMLCommonSetupEvent (mod bus), the setup step on both sides.
package net.minecraftforge.fml.event.lifecycle;

public class FMLCommonSetupEvent extends ParallelDispatchEvent {
}
