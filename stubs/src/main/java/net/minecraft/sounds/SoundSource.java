// Stand-in for the host: SoundSource (skeleton).
package net.minecraft.sounds;


public enum SoundSource {
    BLOCKS, HOSTILE, NEUTRAL, PLAYERS, VOICE, WEATHER;
}
