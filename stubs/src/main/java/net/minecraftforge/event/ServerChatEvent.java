// Stand-in for the host: ServerChatEvent (skeleton).
package net.minecraftforge.event;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class ServerChatEvent extends Event {
    public ServerChatEvent() { }
    public ServerPlayer getPlayer() { return null; }
    public String getRawText() { return null; }
}
