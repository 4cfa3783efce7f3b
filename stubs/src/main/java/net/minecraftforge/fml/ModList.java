// Stand-in for the host: ModList, the loaded mods: minecraft, forge, those the loader loaded and those of the run folder's mods/.
package net.minecraftforge.fml;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import net.minecraftforge.forgespi.language.IModInfo;

public class ModList {
    public record ModInfo(String getModId, String getDisplayName) implements IModInfo { }
    private static final ModList INSTANCE = new ModList();
    public final List<IModInfo> mods = new CopyOnWriteArrayList<>(List.of(new ModInfo("minecraft", "Minecraft"), new ModInfo("forge", "Forge")));
    public static ModList get() { return INSTANCE; }
    public List<IModInfo> getMods() { return mods; }
}
