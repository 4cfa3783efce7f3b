// Stand-in for the host: IEventBus (skeleton).
package net.minecraftforge.eventbus.api;

import net.minecraftforge.event.level.BlockEvent;

public interface IEventBus {
    default void addListener(Object a0) { }
    default boolean post(BlockEvent.BreakEvent a0) { return false; }
}
