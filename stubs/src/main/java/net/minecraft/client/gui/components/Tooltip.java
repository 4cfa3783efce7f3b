// Stand-in for the host: Tooltip (skeleton).
package net.minecraft.client.gui.components;

import net.minecraft.network.chat.MutableComponent;

public class Tooltip {
    public Tooltip() { }
    public static Tooltip m_257550_(MutableComponent a0) { return null; }
}
