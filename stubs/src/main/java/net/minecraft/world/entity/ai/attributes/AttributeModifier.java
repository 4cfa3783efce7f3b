// Stand-in for the host: AttributeModifier — an item's bonus to an attribute.
package net.minecraft.world.entity.ai.attributes;

public class AttributeModifier {
    /**
     * Both arguments are dropped, and there is no operation parameter, unlike the game's modifier.
     */
    public AttributeModifier(String name, double amount) { }
}
