// Stand-in for the host: ClientLevel (the client's view of a level: entities are looked up in the server's level it mirrors, and local sounds go to the sound manager).
package net.minecraft.client.multiplayer;

import java.util.List;
import java.util.function.Predicate;
import net.minecraft.client.Minecraft;
import net.minecraft.client.resources.sounds.AbstractSoundInstance;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;

public class ClientLevel extends Level {
    public final Level server;

    public ClientLevel(Level server) {
        super(server.m_46472_(), true);
        this.server = server;
    }

    public Entity m_6815_(int id) { return server.m_6815_(id); }
    public List<Entity> m_6249_(Entity except, AABB box, Predicate<? super Entity> test) { return server.m_6249_(except, box, test); }

    /**
     * Plays at once and ignores delay and source; Minecraft delays far sounds by their distance
     * from the camera when delay is set.
     */
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean delay) {
        AbstractSoundInstance instance = new AbstractSoundInstance(sound, source, f_46441_) { };
        instance.f_119575_ = x;
        instance.f_119576_ = y;
        instance.f_119577_ = z;
        instance.f_119573_ = volume;
        instance.f_119574_ = pitch;
        Minecraft.m_91087_().m_91106_().m_120367_(instance);
    }
}
