// Stand-in for the host: AbstractContainerEventHandler (skeleton).
package net.minecraft.client.gui.components.events;


public class AbstractContainerEventHandler {
    public AbstractContainerEventHandler() { }
}
