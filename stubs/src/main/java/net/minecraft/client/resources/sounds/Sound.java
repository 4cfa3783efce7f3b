// Stand-in for the host: Sound (one sound file a sound event can play).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public class Sound {
    public Sound(ResourceLocation location) { }
}
