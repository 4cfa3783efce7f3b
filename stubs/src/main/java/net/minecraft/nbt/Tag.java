// Stand-in for the host: Tag (skeleton).
package net.minecraft.nbt;


public class Tag {
    public Tag() { }
}
