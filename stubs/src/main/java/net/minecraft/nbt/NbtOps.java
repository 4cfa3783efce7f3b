// Stand-in for the host: NbtOps, the token that makes a Codec read and write NBT tags.
package net.minecraft.nbt;

/**
 * Implements none of DynamicOps, unlike vanilla NbtOps.
 */
public class NbtOps {
    public static final NbtOps f_128958_ = new NbtOps();

    private NbtOps() { }
}
