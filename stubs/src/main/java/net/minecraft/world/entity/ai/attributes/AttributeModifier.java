// Stand-in for the host: AttributeModifier — an item's bonus to an attribute (name and amount).
package net.minecraft.world.entity.ai.attributes;

public class AttributeModifier {
    public final String f_22193_;
    public final double f_22192_;

    public AttributeModifier(String name, double amount) {
        this.f_22193_ = name;
        this.f_22192_ = amount;
    }
}
