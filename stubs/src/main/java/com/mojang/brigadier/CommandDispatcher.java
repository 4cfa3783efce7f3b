// Stand-in for the host: CommandDispatcher (skeleton).
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.tree.LiteralCommandNode;
import net.minecraft.commands.CommandSourceStack;

public class CommandDispatcher<T> {
    public CommandDispatcher() { }
    public ParseResults<T> parse(String a0, CommandSourceStack a1) { return null; }
    public LiteralCommandNode<T> register(LiteralArgumentBuilder<CommandSourceStack> a0) { return null; }
}
