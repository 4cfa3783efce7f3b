// Stand-in for the host: BedBlock — a bed; lying down posts Forge's PlayerSleepInBedEvent, and by day vanilla says no.
package net.minecraft.world.level.block;

import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerSleepInBedEvent;

public class BedBlock extends Block {
    public BedBlock() { shape(PARTIAL).h(0.2F); }

    public InteractionResult use(BlockState s, Level level, BlockPos pos, Player player, InteractionHand hand) {
        // The event's result is ignored and nobody ever falls asleep here, unlike Minecraft's bed.
        MinecraftForge.EVENT_BUS.post(new PlayerSleepInBedEvent(player, Optional.of(pos)));
        if (!level.m_46462_()) player.m_5661_(Component.m_237113_("You can only sleep at night"), true);
        return InteractionResult.SUCCESS;
    }
}
