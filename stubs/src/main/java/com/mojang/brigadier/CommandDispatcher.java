// Stand-in for the host: brigadier's CommandDispatcher, the command tree with its parser and executor.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.context.CommandContextBuilder;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    public final RootCommandNode<S> root = new RootCommandNode<>();

    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> build = command.build();
        root.addChild(build);
        return build;
    }
    public RootCommandNode<S> getRoot() { return root; }
    public int execute(String input, S source) throws CommandSyntaxException { return execute(parse(input, source)); }
    public ParseResults<S> parse(String command, S source) {
        return parseNodes(root, new StringReader(command), new CommandContextBuilder<>(this, source, root, 0));
    }

    /**
     * Unlike brigadier's dispatcher, no result consumer is told of each command's outcome, and
     * forked failures are just skipped.
     */
    public int execute(ParseResults<S> parse) throws CommandSyntaxException {
        if (parse.getReader().canRead()) {
            if (parse.getExceptions().size() == 1) throw parse.getExceptions().values().iterator().next();
            throw parse.getReader().error(parse.getContext().getRange().isEmpty() ? "Unknown command" : "Incorrect argument for command");
        }
        List<CommandContext<S>> contexts = List.of(parse.getContext().build(parse.getReader().getString()));
        int result = 0, successfulForks = 0;
        boolean forked = false, foundCommand = false;
        while (!contexts.isEmpty()) {
            List<CommandContext<S>> next = new ArrayList<>();
            for (CommandContext<S> context : contexts) {
                CommandContext<S> child = context.getChild();
                if (child != null) {
                    forked |= context.isForked();
                    if (!child.hasNodes()) continue;
                    foundCommand = true;
                    if (context.getRedirectModifier() == null) { next.add(child.copyFor(context.getSource())); continue; }
                    try {
                        for (S source : context.getRedirectModifier().apply(context)) next.add(child.copyFor(source));
                    } catch (CommandSyntaxException ex) {
                        if (!forked) throw ex;
                    }
                } else if (context.getCommand() != null) {
                    foundCommand = true;
                    try {
                        result += context.getCommand().run(context);
                        successfulForks++;
                    } catch (CommandSyntaxException ex) {
                        if (!forked) throw ex;
                    }
                }
            }
            contexts = next;
        }
        if (!foundCommand) throw parse.getReader().error("Unknown or incomplete command");
        return forked ? successfulForks : result;
    }

    public ParseResults<S> parseNodes(CommandNode<S> node, StringReader originalReader, CommandContextBuilder<S> contextSoFar) {
        S source = contextSoFar.getSource();
        Map<CommandNode<S>, CommandSyntaxException> errors = new LinkedHashMap<>();
        List<ParseResults<S>> potentials = new ArrayList<>();
        for (CommandNode<S> child : node.getRelevantNodes(originalReader)) {
            if (!child.canUse(source)) continue;
            CommandContextBuilder<S> context = contextSoFar.copy();
            StringReader reader = new StringReader(originalReader);
            try {
                // A RuntimeException thrown by parse propagates out of here, whereas brigadier
                // wraps it into a CommandSyntaxException and records it as this child's error.
                child.parse(reader, context);
                if (reader.canRead() && reader.peek() != ' ') throw reader.error("Expected whitespace to end one argument, but found trailing data");
            } catch (CommandSyntaxException ex) {
                errors.put(child, ex);
                continue;
            }
            context.withCommand(child.getCommand());
            if (!reader.canRead(child.getRedirect() == null ? 2 : 1)) {
                potentials.add(new ParseResults<>(context, reader, Map.of()));
                continue;
            }
            reader.skip();
            if (child.getRedirect() == null) {
                potentials.add(parseNodes(child, reader, context));
                continue;
            }
            ParseResults<S> parse = parseNodes(child.getRedirect(), reader,
                    new CommandContextBuilder<>(this, source, child.getRedirect(), reader.getCursor()));
            context.withChild(parse.getContext());
            return new ParseResults<>(context, parse.getReader(), parse.getExceptions());
        }
        // The last tie-break, which prefers the furthest cursor, is not in brigadier, which keeps
        // the first of equally ranked results.
        return potentials.stream().min(Comparator.<ParseResults<S>, Boolean>comparing(p -> p.getReader().canRead())
                        .thenComparing(p -> !p.getExceptions().isEmpty())
                        .thenComparing(p -> -p.getReader().getCursor()))
                .orElseGet(() -> new ParseResults<>(contextSoFar, originalReader, errors));
    }
}
