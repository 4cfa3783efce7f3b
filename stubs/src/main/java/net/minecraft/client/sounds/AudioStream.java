// Stand-in for the host: AudioStream (skeleton).
package net.minecraft.client.sounds;

import java.nio.ByteBuffer;
import javax.sound.sampled.AudioFormat;

public interface AudioStream {
    default AudioFormat m_6206_() { return null; }
    default ByteBuffer m_7118_() { return null; }
}
