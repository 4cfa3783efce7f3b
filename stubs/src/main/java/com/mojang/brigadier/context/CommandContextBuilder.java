// Stand-in for the host: brigadier's CommandContextBuilder, the context being filled while parsing.
package com.mojang.brigadier.context;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.CommandDispatcher;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.tree.CommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandContextBuilder<S> {
    /**
     * Brigadier keeps these fields private; here they are public, so callers can change them
     * without going through the with-methods.
     */
    public final Map<String, ParsedArgument<S, ?>> arguments = new LinkedHashMap<>();
    public final List<ParsedCommandNode<S>> nodes = new ArrayList<>();
    public final CommandNode<S> rootNode;
    public final CommandDispatcher<S> dispatcher;
    public S source;
    public Command<S> command;
    public CommandContextBuilder<S> child;
    public StringRange range;
    public RedirectModifier<S> modifier;
    public boolean forks;

    public CommandContextBuilder(CommandDispatcher<S> dispatcher, S source, CommandNode<S> rootNode, int start) {
        this.dispatcher = dispatcher; this.source = source; this.rootNode = rootNode; this.range = StringRange.at(start);
    }
    /**
     * Brigadier also has withSource(S), getRootNode(), getDispatcher() and
     * findSuggestionContext(int); this stub offers none of them.
     */
    public S getSource() { return source; }
    public CommandContextBuilder<S> withArgument(String name, ParsedArgument<S, ?> argument) { arguments.put(name, argument); return this; }
    public Map<String, ParsedArgument<S, ?>> getArguments() { return arguments; }
    public CommandContextBuilder<S> withCommand(Command<S> command) { this.command = command; return this; }
    public CommandContextBuilder<S> withNode(CommandNode<S> node, StringRange range) {
        nodes.add(new ParsedCommandNode<>(node, range));
        this.range = StringRange.encompassing(this.range, range);
        this.modifier = node.getRedirectModifier();
        this.forks = node.isFork();
        return this;
    }
    public CommandContextBuilder<S> copy() {
        CommandContextBuilder<S> copy = new CommandContextBuilder<>(dispatcher, source, rootNode, range.start());
        copy.command = command; copy.arguments.putAll(arguments); copy.nodes.addAll(nodes);
        copy.child = child; copy.range = range; copy.forks = forks; copy.modifier = modifier;
        return copy;
    }
    public CommandContextBuilder<S> withChild(CommandContextBuilder<S> child) { this.child = child; return this; }
    public CommandContextBuilder<S> getChild() { return child; }
    public CommandContextBuilder<S> getLastChild() { return child == null ? this : child.getLastChild(); }
    public Command<S> getCommand() { return command; }
    public List<ParsedCommandNode<S>> getNodes() { return nodes; }
    public StringRange getRange() { return range; }
    public CommandContext<S> build(String input) {
        return new CommandContext<>(source, input, arguments, command, rootNode, nodes, range,
                child == null ? null : child.build(input), modifier, forks);
    }
}
