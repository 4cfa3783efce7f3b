// Stand-in for the host: DataResult (skeleton).
package com.mojang.serialization;

import java.util.Optional;
import net.minecraft.nbt.Tag;

public class DataResult<T> {
    public DataResult() { }
    public Optional<Tag> result() { return null; }
}
