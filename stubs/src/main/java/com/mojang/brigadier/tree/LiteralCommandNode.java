// Stand-in for the host: LiteralCommandNode (skeleton).
package com.mojang.brigadier.tree;


public class LiteralCommandNode<T> {
    public LiteralCommandNode() { }
    public String getLiteral() { return null; }
}
