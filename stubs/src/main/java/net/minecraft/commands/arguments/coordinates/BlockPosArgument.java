// Stand-in for the host: BlockPosArgument (skeleton).
package net.minecraft.commands.arguments.coordinates;

import com.mojang.brigadier.context.CommandContext;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.BlockPos;

public class BlockPosArgument {
    public BlockPosArgument() { }
    public static BlockPosArgument m_118239_() { return null; }
    public static BlockPos m_264582_(CommandContext<CommandSourceStack> a0, String a1) { return null; }
}
