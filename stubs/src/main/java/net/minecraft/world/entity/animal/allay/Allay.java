// Stand-in for the host: Allay (skeleton).
package net.minecraft.world.entity.animal.allay;

import net.minecraft.world.entity.PathfinderMob;

public class Allay extends PathfinderMob {
    public Allay() { }
}
