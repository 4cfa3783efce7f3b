// Stand-in for the host: InputConstants (skeleton).
package com.mojang.blaze3d.platform;


public class InputConstants {
    public InputConstants() { }
    public enum Type {
        KEYSYM;
    }
}
