// Stand-in for the host: ParsedArgument (skeleton).
package com.mojang.brigadier.context;


public class ParsedArgument<T, U> {
    public ParsedArgument() { }
    public void getRange() { }
    public void getResult() { }
}
