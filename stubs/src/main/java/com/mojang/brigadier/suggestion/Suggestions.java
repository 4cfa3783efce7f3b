// Stand-in for the host: Suggestions (skeleton).
package com.mojang.brigadier.suggestion;


public class Suggestions {
    public Suggestions() { }
}
