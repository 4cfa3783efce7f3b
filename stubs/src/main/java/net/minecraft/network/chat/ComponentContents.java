// Stand-in for the host: ComponentContents, what a component says (literal text, a translation or a key name).
package net.minecraft.network.chat;

public interface ComponentContents {
    String text();
}
