// Stand-in for the host (DataFixerUpper): Codec, turns a value into an NBT tag and back.
package com.mojang.serialization;

import java.util.function.Function;
import net.minecraft.nbt.NbtOps;
import net.minecraft.nbt.Tag;

public interface Codec<A> {
    DataResult<Tag> encodeStart(NbtOps ops, A input);
    DataResult<A> parse(NbtOps ops, Tag input);

    static <A> Codec<A> of(Function<A, Tag> encoder, Function<Tag, A> decoder) {
        return new Codec<>() {
            // The ops argument is ignored and the output is always a Tag, while DataFixerUpper
            // encodes into the format of the DynamicOps it is given.
            public DataResult<Tag> encodeStart(NbtOps ops, A input) {
                try { return DataResult.success(encoder.apply(input)); } catch (RuntimeException e) { return DataResult.error(String.valueOf(e.getMessage())); }
            }
            public DataResult<A> parse(NbtOps ops, Tag input) {
                try { return DataResult.success(decoder.apply(input)); } catch (RuntimeException e) { return DataResult.error(String.valueOf(e.getMessage())); }
            }
        };
    }
}
