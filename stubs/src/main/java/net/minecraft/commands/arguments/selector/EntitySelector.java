// Stand-in for the host: EntitySelector (skeleton).
package net.minecraft.commands.arguments.selector;

import java.util.List;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.world.entity.Entity;

public class EntitySelector {
    public EntitySelector() { }
    public List<? extends Entity> m_121160_(CommandSourceStack a0) { return null; }
}
