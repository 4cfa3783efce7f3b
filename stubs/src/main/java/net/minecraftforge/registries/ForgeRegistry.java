// Stand-in for the host: ForgeRegistry, the objects mods registered, over the matching vanilla registry.
package net.minecraftforge.registries;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.function.Supplier;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceLocation;

public class ForgeRegistry<V> implements IForgeRegistry<V> {
    public final Supplier<? extends Registry<V>> vanilla;
    public final Map<V, ResourceLocation> keys = new IdentityHashMap<>();
    public ForgeRegistry(Supplier<? extends Registry<V>> vanilla) { this.vanilla = vanilla; }
    public synchronized ResourceLocation getKey(V value) {
        ResourceLocation key = keys.get(value);
        return key != null || vanilla.get() == null ? key : vanilla.get().m_7981_(value);
    }
    public synchronized void register(ResourceLocation key, V value) {
        // Only repeated keys are refused; Forge also throws when one object gets a second key.
        if (keys.containsValue(key)) throw new IllegalStateException("Duplicate registration " + key);
        keys.put(value, key);
        if (vanilla.get() instanceof MappedRegistry<V> registry) registry.register(key, value);
    }
}
