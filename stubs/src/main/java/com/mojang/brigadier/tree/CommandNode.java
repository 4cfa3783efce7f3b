// Stand-in for the host: CommandNode (skeleton).
package com.mojang.brigadier.tree;


public class CommandNode<T> {
    public CommandNode() { }
}
