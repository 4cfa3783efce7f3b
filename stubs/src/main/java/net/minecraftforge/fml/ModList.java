// Stand-in for the host: ModList (skeleton).
package net.minecraftforge.fml;

import java.util.List;
import net.minecraftforge.forgespi.language.IModInfo;

public class ModList {
    public ModList() { }
    public static ModList get() { return null; }
    public List<IModInfo> getMods() { return null; }
}
