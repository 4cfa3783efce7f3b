// Stand-in for the host: brigadier's ArgumentBuilder, the fluent builder of a node (then, executes, requires, redirect, fork).
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.Collection;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    /**
     * Brigadier keeps this and the other fields private, read through getters such as
     * getCommand(), getRequirement() and getRedirect(), which this stub lacks.
     */
    public final RootCommandNode<S> arguments = new RootCommandNode<>();
    public Command<S> command;
    public Predicate<S> requirement = s -> true;
    public CommandNode<S> target;
    public RedirectModifier<S> modifier;
    public boolean forks;

    public abstract T getThis();
    public abstract CommandNode<S> build();
    public T then(ArgumentBuilder<S, ?> argument) { return then(argument.build()); }
    public T then(CommandNode<S> argument) {
        if (target != null) throw new IllegalStateException("Cannot add children to a redirected node");
        arguments.addChild(argument);
        return getThis();
    }
    public Collection<CommandNode<S>> getArguments() { return arguments.getChildren(); }
    public T executes(Command<S> command) { this.command = command; return getThis(); }
    public T requires(Predicate<S> requirement) { this.requirement = requirement; return getThis(); }
    public T redirect(CommandNode<S> target) { return forward(target, null, false); }
    public T fork(CommandNode<S> target, RedirectModifier<S> modifier) { return forward(target, modifier, true); }
    public T forward(CommandNode<S> target, RedirectModifier<S> modifier, boolean fork) {
        if (!arguments.getChildren().isEmpty()) throw new IllegalStateException("Cannot forward a node with children");
        this.target = target; this.modifier = modifier; this.forks = fork;
        return getThis();
    }
    public <N extends CommandNode<S>> N withChildren(N node) {
        for (CommandNode<S> child : getArguments()) node.addChild(child);
        return node;
    }
}
