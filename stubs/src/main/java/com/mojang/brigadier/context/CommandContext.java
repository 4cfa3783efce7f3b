// Stand-in for the host: CommandContext (skeleton).
package com.mojang.brigadier.context;


public class CommandContext<T> {
    public CommandContext() { }
    public T getSource() { return null; }
}
