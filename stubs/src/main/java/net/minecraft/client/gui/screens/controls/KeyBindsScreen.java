// Stand-in for the host: KeyBindsScreen (the controls screen; closing it goes back to the screen it was opened from).
package net.minecraft.client.gui.screens.controls;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.network.chat.Component;

public class KeyBindsScreen extends Screen {
    public final Screen lastScreen;

    public KeyBindsScreen(Screen lastScreen, Options options) {
        super(Component.m_237113_("Key Binds"));
        this.lastScreen = lastScreen;
    }

    public void m_7379_() { f_96541_.m_91152_(lastScreen); }
}
