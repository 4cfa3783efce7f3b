// Stand-in for the host: SoundBufferLibrary (skeleton).
package net.minecraft.client.sounds;


public class SoundBufferLibrary {
    public SoundBufferLibrary() { }
}
