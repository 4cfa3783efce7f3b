// Stand-in for the host: BlockEvent, a block about to be broken (BreakEvent) or placed (EntityPlaceEvent); cancel to stop it.
package net.minecraftforge.event.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.eventbus.api.Cancelable;
import net.minecraftforge.eventbus.api.Event;

public class BlockEvent extends Event {
    public final Level level;
    public final BlockPos pos;
    private final BlockState state;
    public BlockEvent(Level level, BlockPos pos, BlockState state) {
        this.level = level;
        this.pos = pos;
        this.state = state;
    }
    public BlockState getState() { return state; }
    @Cancelable
    public static class BreakEvent extends BlockEvent {
        private final Player player;
        /**
         * No experience amount is kept, unlike Forge's BreakEvent with its getExpToDrop and
         * setExpToDrop.
         */
        public BreakEvent(Level level, BlockPos pos, BlockState state, Player player) {
            super(level, pos, state);
            this.player = player;
        }
        public Player getPlayer() { return player; }
    }
    @Cancelable
    public static class EntityPlaceEvent extends BlockEvent {
        public final Entity entity;
        /**
         * placedAgainst is ignored here, while Forge's event keeps it for getPlacedAgainst.
         */
        public EntityPlaceEvent(BlockSnapshot snapshot, BlockState placedAgainst, Entity entity) {
            super(snapshot.level, snapshot.pos, snapshot.state);
            this.entity = entity;
        }
    }
}
