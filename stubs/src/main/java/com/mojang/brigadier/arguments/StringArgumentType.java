// Stand-in for the host: StringArgumentType (skeleton).
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.context.CommandContext;
import net.minecraft.commands.CommandSourceStack;

public class StringArgumentType {
    public StringArgumentType() { }
    public static String getString(CommandContext<CommandSourceStack> a0, String a1) { return null; }
    public static StringArgumentType greedyString() { return null; }
    public static StringArgumentType word() { return null; }
}
