// Stand-in for the host: ForgeEventFactory, posts the block-place event; true when a listener cancelled it.
package net.minecraftforge.event;

import net.minecraft.core.Direction;
import net.minecraft.world.entity.Entity;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.event.level.BlockEvent;

public class ForgeEventFactory {
    public static boolean onBlockPlace(Entity entity, BlockSnapshot snapshot, Direction direction) {
        var against = snapshot.level.m_8055_(snapshot.pos.m_121945_(direction.m_122424_()));
        return MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(snapshot, against, entity));
    }
}
