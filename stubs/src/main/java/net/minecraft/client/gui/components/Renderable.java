// Stand-in for the host: Renderable (skeleton).
package net.minecraft.client.gui.components;


public interface Renderable {
}
