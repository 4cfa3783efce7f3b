// Stand-in for the host: brigadier's RootCommandNode, the nameless top of the command tree.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() { super(null, s -> true, null, null, false); }
    @Override public String getName() { return ""; }
    @Override public void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) { }
    @Override public String toString() { return "<root>"; }
}
