// Stand-in for the host: Screenshot (skeleton).
package net.minecraft.client;

import com.mojang.blaze3d.pipeline.RenderTarget;
import com.mojang.blaze3d.platform.NativeImage;
import java.io.File;

public class Screenshot {
    public Screenshot() { }
    public static NativeImage m_92279_(RenderTarget a0) { return null; }
    public static void m_92295_(File a0, String a1, RenderTarget a2, Object a3) { }
}
