// Stand-in for the host: Abilities — what a player's game mode lets them do.
package net.minecraft.world.entity.player;

public class Abilities {
    public boolean f_35934_;
    public boolean f_35937_;
}
