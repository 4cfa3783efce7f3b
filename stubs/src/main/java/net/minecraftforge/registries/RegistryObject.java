// Stand-in for the host: RegistryObject, a registered object by id, filled when its registry's event fires.
package net.minecraftforge.registries;

import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;

public class RegistryObject<T> implements Supplier<T> {
    public final ResourceLocation id;
    public volatile T value;
    public RegistryObject(ResourceLocation id) { this.id = id; }
    public T get() {
        if (value == null) throw new NullPointerException("Registry Object not present: " + id);
        return value;
    }
}
