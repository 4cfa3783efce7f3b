// Stand-in for the host: Pair (skeleton).
package com.mojang.datafixers.util;


public class Pair<T, U> {
    public Pair() { }
}
