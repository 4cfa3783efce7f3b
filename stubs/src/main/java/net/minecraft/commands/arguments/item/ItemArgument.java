// Stand-in for the host: ItemArgument, parses an item id (minecraft: optional).
package net.minecraft.commands.arguments.item;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.core.registries.BuiltInRegistries;

public class ItemArgument implements ArgumentType<ItemInput> {
    public static ItemArgument m_235279_() { return new ItemArgument(); }
    public static ItemInput m_120963_(CommandContext<?> context, String name) { return context.getArgument(name, ItemInput.class); }
    @Override public ItemInput parse(StringReader reader) throws CommandSyntaxException {
        return new ItemInput(ResourceArgument.lookup(reader, ResourceArgument.in(BuiltInRegistries.f_257033_), "Unknown item"));
    }
}
