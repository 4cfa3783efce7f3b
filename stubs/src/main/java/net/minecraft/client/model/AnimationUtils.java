// Stand-in for the host: AnimationUtils (skeleton).
package net.minecraft.client.model;

import net.minecraft.client.model.geom.ModelPart;

public class AnimationUtils {
    public AnimationUtils() { }
    public static void m_102102_(ModelPart a0, ModelPart a1, boolean a2, float a3, float a4) { }
}
