// Stand-in for the host: FMLClientSetupEvent (mod bus), the setup step on the client only.
package net.minecraftforge.fml.event.lifecycle;

public class FMLClientSetupEvent extends ParallelDispatchEvent {
}
