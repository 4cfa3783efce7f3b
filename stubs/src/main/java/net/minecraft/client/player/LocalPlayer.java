// Stand-in for the host: LocalPlayer (skeleton).
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.world.entity.player.Player;

public class LocalPlayer extends Player {
    public LocalPlayer() { }
    public ClientPacketListener f_108617_;
}
