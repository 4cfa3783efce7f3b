// Stand-in for the host: NetworkRegistry, makes channels (both ends are this process, so versions always match).
package net.minecraftforge.network;

import java.util.function.Predicate;
import java.util.function.Supplier;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public class NetworkRegistry {
    public static SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> version, Predicate<String> clientAccepts, Predicate<String> serverAccepts) {
        return new SimpleChannel(name);
    }
    public static Predicate<String> acceptMissingOr(String version) { return v -> v == null || v.equals(version); }
}
