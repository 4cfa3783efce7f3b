// Stand-in for the host: ParseResults (skeleton).
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContextBuilder;

public class ParseResults<T> {
    public ParseResults() { }
    public CommandContextBuilder<T> getContext() { return null; }
}
