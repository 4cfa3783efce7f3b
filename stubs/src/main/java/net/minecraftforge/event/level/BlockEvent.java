// Stand-in for the host: BlockEvent (skeleton).
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.FakePlayer;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    public BlockEvent() { }
    public BlockState getState() { return null; }
    public static class BreakEvent extends BlockEvent {
        public BreakEvent() { }
        public BreakEvent(ServerLevel a0, BlockPos a1, BlockState a2, FakePlayer a3) { }
        public Player getPlayer() { return null; }
    }
    public static class EntityPlaceEvent extends BlockEvent {
        public EntityPlaceEvent() { }
    }
}
