// Stand-in for the host: Overlay (a full-window overlay such as the loading screen).
package net.minecraft.client.gui.screens;

public class Overlay {
}
