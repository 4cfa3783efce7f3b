// Stand-in for the host: RegisterKeyMappingsEvent (adds the mod's key mappings to KeyMapping.ALL).
package net.minecraftforge.client.event;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

public class RegisterKeyMappingsEvent extends Event {
    public void register(KeyMapping mapping) {
        if (!KeyMapping.ALL.contains(mapping)) KeyMapping.ALL.add(mapping);
    }
}
