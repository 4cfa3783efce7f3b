// Stand-in for the host: LookAtPlayerGoal (skeleton).
package net.minecraft.world.entity.ai.goal;

import net.minecraft.world.entity.player.Player;

public class LookAtPlayerGoal extends Goal {
    public LookAtPlayerGoal() { }
    public LookAtPlayerGoal(Object a0, Class<Player> a1, float a2) { }
}
