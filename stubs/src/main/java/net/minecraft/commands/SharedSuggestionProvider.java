// Stand-in for the host: SharedSuggestionProvider (skeleton).
package net.minecraft.commands;

import com.mojang.brigadier.suggestion.Suggestions;
import com.mojang.brigadier.suggestion.SuggestionsBuilder;
import java.util.concurrent.CompletableFuture;

public interface SharedSuggestionProvider {
    static CompletableFuture<Suggestions> m_82970_(Object a0, SuggestionsBuilder a1) { return null; }
    static CompletableFuture<Suggestions> m_82981_(Object a0, SuggestionsBuilder a1) { return null; }
}
