// Stand-in for the host: DisplayInfo, an advancement's title and whether it shows a toast and is announced in chat.
package net.minecraft.advancements;

import net.minecraft.network.chat.Component;

public class DisplayInfo {
    public final Component title;
    public final boolean showToast, announceChat;

    /**
     * This stub drops the description and hidden arguments, which vanilla's DisplayInfo keeps.
     */
    public DisplayInfo(Component title, Component description, boolean showToast, boolean announceChat, boolean hidden) {
        this.title = title; this.showToast = showToast; this.announceChat = announceChat;
    }
    public Component m_14977_() { return title; }
    public boolean m_14996_() { return announceChat; }
    public boolean m_14997_() { return showToast; }
}
