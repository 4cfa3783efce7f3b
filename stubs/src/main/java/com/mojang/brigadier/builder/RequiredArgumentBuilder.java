// Stand-in for the host: RequiredArgumentBuilder (skeleton).
package com.mojang.brigadier.builder;


public class RequiredArgumentBuilder<T, U> {
    public RequiredArgumentBuilder() { }
    public RequiredArgumentBuilder<T,U> executes(Object a0) { return null; }
    public RequiredArgumentBuilder<T,U> suggests(Object a0) { return null; }
}
