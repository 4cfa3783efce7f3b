// Stand-in for the host: brigadier's CommandContext, what a running command sees (source, arguments, input).
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.tree.CommandNode;
import java.util.List;
import java.util.Map;

public class CommandContext<S> {
    public final S source;
    public final String input;
    public final Map<String, ParsedArgument<S, ?>> arguments;
    public final Command<S> command;
    public final CommandNode<S> rootNode;
    public final List<ParsedCommandNode<S>> nodes;
    public final StringRange range;
    public final CommandContext<S> child;
    public final RedirectModifier<S> modifier;
    public final boolean forks;

    public CommandContext(S source, String input, Map<String, ParsedArgument<S, ?>> arguments, Command<S> command,
            CommandNode<S> rootNode, List<ParsedCommandNode<S>> nodes, StringRange range, CommandContext<S> child,
            RedirectModifier<S> modifier, boolean forks) {
        this.source = source; this.input = input; this.arguments = arguments; this.command = command;
        this.rootNode = rootNode; this.nodes = nodes; this.range = range; this.child = child;
        this.modifier = modifier; this.forks = forks;
    }
    public CommandContext<S> copyFor(S source) {
        return source == this.source ? this
                : new CommandContext<>(source, input, arguments, command, rootNode, nodes, range, child, modifier, forks);
    }
    public S getSource() { return source; }
    public CommandContext<S> getChild() { return child; }
    public CommandContext<S> getLastChild() { return child == null ? this : child.getLastChild(); }
    public Command<S> getCommand() { return command; }
    public RedirectModifier<S> getRedirectModifier() { return modifier; }
    public StringRange getRange() { return range; }
    public List<ParsedCommandNode<S>> getNodes() { return nodes; }
    public boolean hasNodes() { return !nodes.isEmpty(); }
    public boolean isForked() { return forks; }
    public <V> V getArgument(String name, Class<V> clazz) {
        ParsedArgument<S, ?> argument = arguments.get(name);
        if (argument == null) throw new IllegalArgumentException("No such argument '" + name + "' exists on this command");
        Object result = argument.getResult();
        // A primitive class such as int.class never passes isInstance, so this throws, whereas
        // brigadier maps primitives to their wrappers first and accepts them.
        if (!clazz.isInstance(result))
            throw new IllegalArgumentException("Argument '" + name + "' is defined as " + result.getClass().getSimpleName() + ", not " + clazz);
        return clazz.cast(result);
    }
}
