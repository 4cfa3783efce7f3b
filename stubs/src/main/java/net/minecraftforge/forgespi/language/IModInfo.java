// Stand-in for the host: IModInfo, a loaded mod's id and name.
package net.minecraftforge.forgespi.language;

public interface IModInfo {
    String getModId();
    String getDisplayName();
}
