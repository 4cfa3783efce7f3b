// Stand-in for the host: Codec (skeleton).
package com.mojang.serialization;

import com.mojang.math.Transformation;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

public interface Codec<T> {
    default DataResult<Tag> encodeStart(NbtOps a0, Transformation a1) { return null; }
}
