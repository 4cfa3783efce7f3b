// Stand-in for the host: AttributeModifier (skeleton).
package net.minecraft.world.entity.ai.attributes;


public class AttributeModifier {
    public AttributeModifier() { }
}
