// Stand-in for the host: OwnableEntity (skeleton).
package net.minecraft.world.entity;

import java.util.UUID;

public interface OwnableEntity {
    default UUID m_21805_() { return null; }
}
