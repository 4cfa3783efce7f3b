// Stand-in for the host: NbtOps (skeleton).
package net.minecraft.nbt;


public class NbtOps {
    public NbtOps() { }
    public static NbtOps f_128958_;
}
