// Stand-in for the host: brigadier's ParsedCommandNode, a tree node matched by part of the input.
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public class ParsedCommandNode<S> {
    public final CommandNode<S> node;
    public final StringRange range;

    public ParsedCommandNode(CommandNode<S> node, StringRange range) { this.node = node; this.range = range; }
    public CommandNode<S> getNode() { return node; }
    public StringRange getRange() { return range; }
    @Override public String toString() { return node + "@" + range.start() + ".." + range.end(); }
}
