// Stand-in for the host: TitleScreen (the main menu, shown when no screen is open and no world is loaded).
package net.minecraft.client.gui.screens;

import net.minecraft.network.chat.Component;

public class TitleScreen extends Screen {
    public TitleScreen() { super(Component.m_237113_("Minecraft")); }
}
