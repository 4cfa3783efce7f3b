// Stand-in for the host: DeferredRegister, a mod's objects for one registry, created when its RegisterEvent fires.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

public class DeferredRegister<T> {
    public final IForgeRegistry<T> registry;
    public final String modid;
    public final List<Runnable> entries = new ArrayList<>();
    public DeferredRegister(IForgeRegistry<T> registry, String modid) {
        this.registry = registry;
        this.modid = modid;
    }
    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) { return new DeferredRegister<>(registry, modid); }
    /**
     * Repeated names and calls after the RegisterEvent are not refused here; Forge throws for
     * both.
     */
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> supplier) {
        RegistryObject<I> obj = new RegistryObject<>(new ResourceLocation(modid + ":" + name));
        entries.add(() -> {
            I value = supplier.get();
            registry.register(obj.id, value);
            obj.value = value;
        });
        return obj;
    }
    public void register(IEventBus bus) {
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, e -> {
            if (e.registry == registry) entries.forEach(Runnable::run);
        });
    }
}
