// Stand-in for the host: ComponentContents (skeleton).
package net.minecraft.network.chat;


public interface ComponentContents {
}
