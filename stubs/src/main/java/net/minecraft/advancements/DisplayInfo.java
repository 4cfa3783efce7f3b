// Stand-in for the host: DisplayInfo, an advancement's title, description and whether it is announced in chat.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public class DisplayInfo {
    public final Component title, description;
    public final boolean showToast, announceChat, hidden;

    public DisplayInfo(Component title, Component description, boolean showToast, boolean announceChat, boolean hidden) {
        this.title = title; this.description = description; this.showToast = showToast; this.announceChat = announceChat; this.hidden = hidden;
    }
    public Component m_14977_() { return title; }
    public Component m_14985_() { return description; }
    public boolean m_14996_() { return announceChat; }
    public boolean m_14997_() { return showToast; }
}
