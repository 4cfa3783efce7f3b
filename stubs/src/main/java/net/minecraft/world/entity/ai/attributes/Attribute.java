// Stand-in for the host: Attribute (skeleton).
package net.minecraft.world.entity.ai.attributes;


public class Attribute {
    public Attribute() { }
}
