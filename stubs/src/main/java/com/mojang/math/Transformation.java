// Stand-in for the host: Transformation, a display entity's translation, rotations and scale (NBT codec as vanilla's record form).
package com.mojang.math;

import com.mojang.serialization.Codec;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NumericTag;
import net.minecraft.nbt.Tag;
import org.joml.Quaternionf;
import org.joml.Vector3f;

public final class Transformation {
    public static final Codec<Transformation> f_268620_ = Codec.of(Transformation::toTag, Transformation::fromTag);
    private final Vector3f translation, scale;
    private final Quaternionf leftRotation, rightRotation;

    public Transformation(Vector3f translation, Quaternionf leftRotation, Vector3f scale, Quaternionf rightRotation) {
        this.translation = translation != null ? translation : new Vector3f();
        this.leftRotation = leftRotation != null ? leftRotation : new Quaternionf();
        this.scale = scale != null ? scale : new Vector3f(1.0F, 1.0F, 1.0F);
        this.rightRotation = rightRotation != null ? rightRotation : new Quaternionf();
    }

    private static ListTag floats(float... values) {
        ListTag l = new ListTag();
        for (float v : values) l.add(NumericTag.ofFloat(v));
        return l;
    }
    private static Tag toTag(Transformation t) {
        CompoundTag c = new CompoundTag();
        c.m_128365_("translation", floats(t.translation.x, t.translation.y, t.translation.z));
        c.m_128365_("left_rotation", floats(t.leftRotation.x, t.leftRotation.y, t.leftRotation.z, t.leftRotation.w));
        c.m_128365_("scale", floats(t.scale.x, t.scale.y, t.scale.z));
        c.m_128365_("right_rotation", floats(t.rightRotation.x, t.rightRotation.y, t.rightRotation.z, t.rightRotation.w));
        return c;
    }
    private static Transformation fromTag(Tag tag) {
        if (!(tag instanceof CompoundTag c)) throw new IllegalArgumentException("Not a compound: " + tag);
        ListTag t = c.m_128437_("translation", Tag.TAG_FLOAT), l = c.m_128437_("left_rotation", Tag.TAG_FLOAT);
        ListTag s = c.m_128437_("scale", Tag.TAG_FLOAT), r = c.m_128437_("right_rotation", Tag.TAG_FLOAT);
        // An empty rotation list decodes to the identity rotation, and an empty scale list to unit
        // scale, in this stub, while vanilla's codec fails on a list without the expected number
        // of floats.
        return new Transformation(new Vector3f(t.m_128775_(0), t.m_128775_(1), t.m_128775_(2)),
                new Quaternionf(l.m_128775_(0), l.m_128775_(1), l.m_128775_(2), l.isEmpty() ? 1 : l.m_128775_(3)),
                s.isEmpty() ? null : new Vector3f(s.m_128775_(0), s.m_128775_(1), s.m_128775_(2)),
                new Quaternionf(r.m_128775_(0), r.m_128775_(1), r.m_128775_(2), r.isEmpty() ? 1 : r.m_128775_(3)));
    }
    public boolean equals(Object o) {
        return o instanceof Transformation t && t.translation.equals(translation) && t.leftRotation.equals(leftRotation) && t.scale.equals(scale) && t.rightRotation.equals(rightRotation);
    }
    public int hashCode() { return java.util.Objects.hash(translation, leftRotation, scale, rightRotation); }
}
