// Stand-in for the host: CommandContextBuilder (skeleton).
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<T> {
    public CommandContextBuilder() { }
    public Map<String,ParsedArgument<T,?>> getArguments() { return null; }
    public CommandContextBuilder<T> getChild() { return null; }
    public Command<T> getCommand() { return null; }
    public CommandContextBuilder<T> getLastChild() { return null; }
    public List<ParsedCommandNode<T>> getNodes() { return null; }
}
