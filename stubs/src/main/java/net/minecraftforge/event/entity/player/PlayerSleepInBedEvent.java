// Stand-in for the host: PlayerSleepInBedEvent, a player lying down in a bed.
package net.minecraftforge.event.entity.player;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.player.Player;

public class PlayerSleepInBedEvent extends PlayerEvent {
    public final Optional<BlockPos> pos;
    /**
     * A listener cannot refuse the sleep here, while Forge's event offers setResult with a
     * sleeping problem.
     */
    public PlayerSleepInBedEvent(Player player, Optional<BlockPos> pos) {
        super(player);
        this.pos = pos;
    }
}
