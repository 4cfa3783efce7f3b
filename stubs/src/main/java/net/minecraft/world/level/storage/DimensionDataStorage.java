// Stand-in for the host: DimensionDataStorage — a level's saved data, kept in memory and written to <world>/[DIM]/data/<name>.dat.
package net.minecraft.world.level.storage;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.saveddata.SavedData;

public class DimensionDataStorage {
    public static Path worldDir = Path.of("world");
    public final Map<String, SavedData> cache = new HashMap<>();
    public final String folder;
    public DimensionDataStorage(ResourceKey<Level> dim) {
        folder = dim.equals(Level.f_46429_) ? "DIM-1/data" : dim.equals(Level.f_46430_) ? "DIM1/data" : "data";
    }
    public File file(String name) { return worldDir.resolve(folder).resolve(name + ".dat").toFile(); }
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        T data = (T) cache.get(name);
        if (data != null) return data;
        File f = file(name);
        try {
            data = f.isFile() ? load.apply(NbtIo.m_128937_(f).m_128469_("data")) : create.get();
        } catch (IOException e) {
            data = create.get();
        }
        cache.put(name, data);
        return data;
    }
    public void m_78151_() {
        cache.forEach((name, data) -> {
            if (!data.m_77764_()) return;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            root.m_128405_("DataVersion", 3465);
            try {
                Files.createDirectories(file(name).toPath().getParent());
                NbtIo.m_128944_(root, file(name));
                data.m_77760_(false);
            } catch (IOException e) {
                throw new RuntimeException("could not save " + name, e);
            }
        });
    }
}
