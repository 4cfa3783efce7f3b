// Stand-in for the host: InputConstants (the kinds of input a key mapping binds to).
package com.mojang.blaze3d.platform;

public class InputConstants {
    public enum Type {
        /**
         * Only KEYSYM; the game's enum also has SCANCODE and MOUSE.
         */
        KEYSYM
    }
}
