// Stand-in for the host: Sound (skeleton).
package net.minecraft.client.resources.sounds;


public class Sound {
    public Sound() { }
}
