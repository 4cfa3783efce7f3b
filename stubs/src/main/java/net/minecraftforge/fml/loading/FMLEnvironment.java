// Stand-in for the host: FMLEnvironment, the running side (settable by the start class; a client by default).
package net.minecraftforge.fml.loading;

import net.minecraftforge.api.distmarker.Dist;

public class FMLEnvironment {
    public static volatile Dist dist = Dist.CLIENT;
}
