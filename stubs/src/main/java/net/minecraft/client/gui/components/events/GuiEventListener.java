// Stand-in for the host: GuiEventListener (marks what takes mouse and key input).
package net.minecraft.client.gui.components.events;

public interface GuiEventListener {
}
