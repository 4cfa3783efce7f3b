// Stand-in for the host: InteractionHand (skeleton).
package net.minecraft.world;


public enum InteractionHand {
    MAIN_HAND;
}
