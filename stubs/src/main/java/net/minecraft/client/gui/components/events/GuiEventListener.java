// Stand-in for the host: GuiEventListener (skeleton).
package net.minecraft.client.gui.components.events;


public interface GuiEventListener {
}
