// Stand-in for the host: DistExecutor (skeleton).
package net.minecraftforge.fml;

import net.minecraftforge.api.distmarker.Dist;

public class DistExecutor {
    public DistExecutor() { }
    public static void unsafeRunWhenOn(Dist a0, Object a1) { }
}
