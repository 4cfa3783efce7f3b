// Stand-in for the host: DisplayInfo (skeleton).
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public class DisplayInfo {
    public DisplayInfo() { }
    public Component m_14977_() { return null; }
    public boolean m_14996_() { return false; }
}
