// Stand-in for the host: InteractionResult (skeleton).
package net.minecraft.world;


public enum InteractionResult {
    CONSUME, SUCCESS;
}
