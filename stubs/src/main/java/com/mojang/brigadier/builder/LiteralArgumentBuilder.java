// Stand-in for the host: LiteralArgumentBuilder (skeleton).
package com.mojang.brigadier.builder;


public class LiteralArgumentBuilder<T> {
    public LiteralArgumentBuilder() { }
    public LiteralArgumentBuilder<T> executes(Object a0) { return null; }
    public LiteralArgumentBuilder<T> then(Object a0) { return null; }
}
