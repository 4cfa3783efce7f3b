// Stand-in for the host: Display (skeleton).
package net.minecraft.world.entity;


public class Display extends Entity {
    public Display() { }
    public static class TextDisplay extends Display {
        public TextDisplay() { }
    }
}
