// Stand-in for the host: AbstractContainerEventHandler (base of screens, which hold widgets).
package net.minecraft.client.gui.components.events;

public class AbstractContainerEventHandler implements GuiEventListener {
}
