// Stand-in for the host: DamageType — a kind of damage, named by its death-message id.
package net.minecraft.world.damagesource;

/**
 * Holds only the message id, while Minecraft's type also carries scaling and exhaustion.
 */
public record DamageType(String msgId) {
}
