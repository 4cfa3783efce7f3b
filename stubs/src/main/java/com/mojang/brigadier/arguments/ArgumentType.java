// Stand-in for the host: brigadier's ArgumentType, a parser for one argument.
package com.mojang.brigadier.arguments;

import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

public interface ArgumentType<T> {
    /**
     * Unlike brigadier, this has no listSuggestions or getExamples defaults.
     */
    T parse(StringReader reader) throws CommandSyntaxException;
}
