// Stand-in for the host: Dist (skeleton).
package net.minecraftforge.api.distmarker;


public enum Dist {
    CLIENT;
}
