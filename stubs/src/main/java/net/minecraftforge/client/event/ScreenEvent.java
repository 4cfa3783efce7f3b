// Stand-in for the host: ScreenEvent (Opening is posted when a screen is about to open; a listener may swap the screen or cancel).
package net.minecraftforge.client.event;

import net.minecraft.client.gui.screens.Screen;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class ScreenEvent extends Event {
    public final Screen screen;

    public ScreenEvent(Screen screen) { this.screen = screen; }

    @Cancelable
    public static class Opening extends ScreenEvent {
        public Screen newScreen;

        public Opening(Screen currentScreen, Screen newScreen) {
            super(currentScreen);
            this.newScreen = newScreen;
        }

        public Screen getNewScreen() { return newScreen; }
        public void setNewScreen(Screen screen) { newScreen = screen; }
    }
}
