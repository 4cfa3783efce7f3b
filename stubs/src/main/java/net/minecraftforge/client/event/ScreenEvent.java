// Stand-in for the host: ScreenEvent (skeleton).
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    public ScreenEvent() { }
    public static class Opening extends ScreenEvent {
        public Opening() { }
        public Screen getNewScreen() { return null; }
        public void setNewScreen(Screen a0) { }
    }
}
