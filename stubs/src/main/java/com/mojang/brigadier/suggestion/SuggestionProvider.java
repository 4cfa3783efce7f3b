// Stand-in for the host: SuggestionProvider (skeleton).
package com.mojang.brigadier.suggestion;


public interface SuggestionProvider<T> {
}
