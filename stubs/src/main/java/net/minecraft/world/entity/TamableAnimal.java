// Stand-in for the host: TamableAnimal (skeleton).
package net.minecraft.world.entity;

import java.util.UUID;
import net.minecraft.world.entity.animal.Animal;

public class TamableAnimal extends Animal implements OwnableEntity {
    public TamableAnimal() { }
    public void m_21816_(UUID a0) { }
    public void m_7105_(boolean a0) { }
}
