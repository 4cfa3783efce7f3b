// Stand-in for the host: KeyBindsScreen (skeleton).
package net.minecraft.client.gui.screens.controls;

import net.minecraft.client.Options;
import net.minecraft.client.gui.screens.Screen;

public class KeyBindsScreen {
    public KeyBindsScreen() { }
    public KeyBindsScreen(Screen a0, Options a1) { }
}
