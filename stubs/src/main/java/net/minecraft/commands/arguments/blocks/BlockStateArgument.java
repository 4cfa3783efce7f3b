// Stand-in for the host: BlockStateArgument, parses a block id (minecraft: optional) into its default state.
package net.minecraft.commands.arguments.blocks;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import net.minecraft.commands.arguments.ResourceArgument;
import net.minecraft.core.registries.BuiltInRegistries;

public class BlockStateArgument implements ArgumentType<BlockInput> {
    public static BlockStateArgument m_234650_() { return new BlockStateArgument(); }
    public static BlockInput m_116123_(CommandContext<?> context, String name) { return context.getArgument(name, BlockInput.class); }
    @Override public BlockInput parse(StringReader reader) throws CommandSyntaxException {
        // Reads only the id and gives its default state; the game also takes [property=value]
        // lists and an {nbt} tag.
        return new BlockInput(ResourceArgument.lookup(reader, ResourceArgument.in(BuiltInRegistries.f_256975_), "Unknown block type").m_49966_());
    }
}
