// Stand-in for the host: Transformation (skeleton).
package com.mojang.math;

import com.mojang.serialization.Codec;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public class Transformation {
    public Transformation() { }
    public Transformation(Vector3f a0, Quaternionf a1, Vector3f a2, Quaternionf a3) { }
    public static Codec<Transformation> f_268620_;
}
