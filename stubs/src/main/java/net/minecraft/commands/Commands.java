// Stand-in for the host: Commands (skeleton).
package net.minecraft.commands;

import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.ParseResults;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public class Commands {
    public Commands() { }
    public int m_230957_(CommandSourceStack a0, String a1) { return 0; }
    public int m_242674_(Object a0, String a1) { return 0; }
    public CommandDispatcher<CommandSourceStack> m_82094_() { return null; }
    public static CommandSyntaxException m_82097_(ParseResults<CommandSourceStack> a0) { return null; }
    public static LiteralArgumentBuilder<CommandSourceStack> m_82127_(String a0) { return null; }
    public static RequiredArgumentBuilder<CommandSourceStack,?> m_82129_(String a0, Object a1) { return null; }
}
