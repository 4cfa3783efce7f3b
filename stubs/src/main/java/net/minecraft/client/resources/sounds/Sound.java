// Stand-in for the host: Sound (one sound file a sound event can play).
package net.minecraft.client.resources.sounds;

import net.minecraft.resources.ResourceLocation;

public class Sound {
    public final ResourceLocation f_119773_;

    public Sound(ResourceLocation location) { f_119773_ = location; }
}
