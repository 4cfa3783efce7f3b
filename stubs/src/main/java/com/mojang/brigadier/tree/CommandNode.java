// Stand-in for the host: brigadier's CommandNode, a node of the command tree (children, command, requirement, redirect).
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.RedirectModifier;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    public final Map<String, CommandNode<S>> children = new LinkedHashMap<>();
    public final Map<String, LiteralCommandNode<S>> literals = new LinkedHashMap<>();
    public final Map<String, ArgumentCommandNode<S, ?>> arguments = new LinkedHashMap<>();
    public final Predicate<S> requirement;
    public final CommandNode<S> redirect;
    public final RedirectModifier<S> modifier;
    public final boolean forks;
    public Command<S> command;

    public CommandNode(Command<S> command, Predicate<S> requirement, CommandNode<S> redirect, RedirectModifier<S> modifier, boolean forks) {
        this.command = command; this.requirement = requirement; this.redirect = redirect; this.modifier = modifier; this.forks = forks;
    }
    public abstract String getName();
    public abstract void parse(StringReader reader, CommandContextBuilder<S> contextBuilder) throws CommandSyntaxException;
    public Command<S> getCommand() { return command; }
    public Collection<CommandNode<S>> getChildren() { return children.values(); }
    public CommandNode<S> getRedirect() { return redirect; }
    public RedirectModifier<S> getRedirectModifier() { return modifier; }
    public boolean isFork() { return forks; }
    public boolean canUse(S source) { return requirement.test(source); }
    /**
     * This stub accepts a RootCommandNode as a child and files it under its empty name, while
     * brigadier throws UnsupportedOperationException for one.
     */
    public void addChild(CommandNode<S> node) {
        CommandNode<S> existing = children.get(node.getName());
        if (existing != null) {
            if (node.command != null) existing.command = node.command;
            for (CommandNode<S> grandchild : node.getChildren()) existing.addChild(grandchild);
            return;
        }
        children.put(node.getName(), node);
        if (node instanceof LiteralCommandNode<S> literal) literals.put(node.getName(), literal);
        else if (node instanceof ArgumentCommandNode<S, ?> argument) arguments.put(node.getName(), argument);
    }
    public Collection<? extends CommandNode<S>> getRelevantNodes(StringReader input) {
        if (literals.isEmpty()) return arguments.values();
        int cursor = input.getCursor();
        while (input.canRead() && input.peek() != ' ') input.skip();
        String text = input.getString().substring(cursor, input.getCursor());
        input.setCursor(cursor);
        LiteralCommandNode<S> literal = literals.get(text);
        return literal != null ? List.of(literal) : arguments.values();
    }
}
