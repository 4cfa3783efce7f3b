// Stand-in for the host: ParsedCommandNode (skeleton).
package com.mojang.brigadier.context;

import com.mojang.brigadier.tree.CommandNode;

public class ParsedCommandNode<T> {
    public ParsedCommandNode() { }
    public CommandNode<T> getNode() { return null; }
}
