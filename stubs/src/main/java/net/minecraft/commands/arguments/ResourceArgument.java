// Stand-in for the host: ResourceArgument, parses the id of a registry entry (entity type, mob effect; minecraft: optional) into its holder.
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.function.Function;
import net.minecraft.core.Holder;
import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/**
 * Nothing is suggested while typing here; the game suggests the registry's ids.
 */
public class ResourceArgument<T> implements ArgumentType<Holder.Reference<T>> {
    public final ResourceKey<? extends Registry<T>> registry;
    public final Function<ResourceLocation, T> find;

    public ResourceArgument(ResourceKey<? extends Registry<T>> registry, Function<ResourceLocation, T> find) { this.registry = registry; this.find = find; }
    public static <T> ResourceArgument<T> resource(ResourceKey<? extends Registry<T>> registry, Function<ResourceLocation, T> find) { return new ResourceArgument<>(registry, find); }
    public static <T> Function<ResourceLocation, T> in(Registry<T> registry) { return id -> registry.m_7804_(id) ? registry.m_7745_(id) : null; }
    @SuppressWarnings("unchecked")
    public static <T> Holder.Reference<T> getResource(CommandContext<?> context, String name) { return context.getArgument(name, Holder.Reference.class); }
    public static <T> T lookup(StringReader reader, Function<ResourceLocation, T> find, String what) throws CommandSyntaxException {
        int start = reader.getCursor();
        ResourceLocation id = ResourceLocationArgument.read(reader);
        T value = find.apply(id);
        if (value == null) { reader.setCursor(start); throw reader.error(what + " '" + id + "'"); }
        return value;
    }
    @Override public Holder.Reference<T> parse(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        ResourceLocation id = ResourceLocationArgument.read(reader);
        T value = find.apply(id);
        if (value == null) { reader.setCursor(start); throw reader.error("Can't find element '" + id + "' of type '" + registry.m_135782_() + "'"); }
        return new Holder.Reference<>(ResourceKey.m_135785_(registry, id), value);
    }
}
