// Stand-in for the host: SoundSource, the volume categories of sounds.
package net.minecraft.sounds;

import java.util.Locale;

public enum SoundSource {
    MASTER, MUSIC, RECORDS, WEATHER, BLOCKS, HOSTILE, NEUTRAL, PLAYERS, AMBIENT, VOICE;

    public String m_12676_() { return name().toLowerCase(Locale.ROOT); }
}
