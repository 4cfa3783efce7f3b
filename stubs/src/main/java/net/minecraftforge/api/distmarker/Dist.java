// Stand-in for the host: Dist, which side of the game is running.
package net.minecraftforge.api.distmarker;

public enum Dist {
    CLIENT, DEDICATED_SERVER;
}
