// Stand-in for the host: brigadier's RequiredArgumentBuilder, builds an argument node with its type and suggestions.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.arguments.ArgumentType;
import com.mojang.brigadier.suggestion.SuggestionProvider;
import com.mojang.brigadier.tree.ArgumentCommandNode;

public class RequiredArgumentBuilder<S, T> extends ArgumentBuilder<S, RequiredArgumentBuilder<S, T>> {
    public final String name;
    public final ArgumentType<T> type;
    /**
     * Brigadier exposes this, the name and the type through getters; this stub has only public
     * fields.
     */
    public SuggestionProvider<S> suggestionsProvider;

    public RequiredArgumentBuilder(String name, ArgumentType<T> type) { this.name = name; this.type = type; }
    public static <S, T> RequiredArgumentBuilder<S, T> argument(String name, ArgumentType<T> type) { return new RequiredArgumentBuilder<>(name, type); }
    public RequiredArgumentBuilder<S, T> suggests(SuggestionProvider<S> provider) { this.suggestionsProvider = provider; return this; }
    @Override public RequiredArgumentBuilder<S, T> getThis() { return this; }
    @Override public ArgumentCommandNode<S, T> build() {
        return withChildren(new ArgumentCommandNode<>(name, type, command, requirement, target, modifier, forks, suggestionsProvider));
    }
}
