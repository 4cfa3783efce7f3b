// Stand-in for the host: IModInfo (skeleton).
package net.minecraftforge.forgespi.language;


public interface IModInfo {
    default String getDisplayName() { return null; }
    default String getModId() { return null; }
}
