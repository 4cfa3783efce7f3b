// Stand-in for the host: RegisterKeyMappingsEvent (skeleton).
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public RegisterKeyMappingsEvent() { }
    public void register(KeyMapping a0) { }
}
