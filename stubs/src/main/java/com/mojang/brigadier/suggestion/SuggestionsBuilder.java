// Stand-in for the host: brigadier's SuggestionsBuilder, collects completions for the text after start.
package com.mojang.brigadier.suggestion;

import com.mojang.brigadier.context.StringRange;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;

public class SuggestionsBuilder {
    public final String input;
    public final int start;
    public final List<String> result = new ArrayList<>();

    public SuggestionsBuilder(String input, int start) { this.input = input; this.start = start; }
    public String getRemaining() { return input.substring(start); }
    public SuggestionsBuilder suggest(String text) {
        if (!text.equals(getRemaining()) && !result.contains(text)) result.add(text);
        return this;
    }
    /**
     * This keeps the order of the suggest calls, whereas brigadier sorts suggestions
     * case-insensitively when building.
     */
    public Suggestions build() { return new Suggestions(StringRange.between(start, input.length()), List.copyOf(result)); }
    public CompletableFuture<Suggestions> buildFuture() { return CompletableFuture.completedFuture(build()); }
}
