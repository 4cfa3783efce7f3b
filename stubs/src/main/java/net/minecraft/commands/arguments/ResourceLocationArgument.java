// Stand-in for the host: ResourceLocationArgument, parses an id such as minecraft:village_plains (namespace optional).
package net.minecraft.commands.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.resources.ResourceLocation;

public class ResourceLocationArgument implements ArgumentType<ResourceLocation> {
    public static ResourceLocationArgument m_106984_() { return new ResourceLocationArgument(); }
    public static ResourceLocation m_107011_(CommandContext<?> context, String name) { return context.getArgument(name, ResourceLocation.class); }
    public static ResourceLocation read(StringReader reader) throws CommandSyntaxException {
        int start = reader.getCursor();
        while (reader.canRead() && "abcdefghijklmnopqrstuvwxyz0123456789_-.:/".indexOf(reader.peek()) >= 0) reader.skip();
        ResourceLocation id = ResourceLocation.m_135820_(reader.getString().substring(start, reader.getCursor()));
        // An empty id fails here; the game's parser accepts it as an empty path.
        if (id == null || start == reader.getCursor()) { reader.setCursor(start); throw reader.error("Invalid ID"); }
        return id;
    }
    @Override public ResourceLocation parse(StringReader reader) throws CommandSyntaxException { return read(reader); }
}
