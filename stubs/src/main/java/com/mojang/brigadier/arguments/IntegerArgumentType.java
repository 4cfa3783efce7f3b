// Stand-in for the host: IntegerArgumentType (skeleton).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import net.minecraft.commands.CommandSourceStack;

public class IntegerArgumentType {
    public IntegerArgumentType() { }
    public static int getInteger(CommandContext<CommandSourceStack> a0, String a1) { return 0; }
    public static IntegerArgumentType integer(int a0, int a1) { return null; }
}
