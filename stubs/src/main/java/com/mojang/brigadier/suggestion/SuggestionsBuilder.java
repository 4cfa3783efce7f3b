// Stand-in for the host: SuggestionsBuilder (skeleton).
package com.mojang.brigadier.suggestion;


public class SuggestionsBuilder {
    public SuggestionsBuilder() { }
}
