// Stand-in for the host: ChestBlock — a chest holding 27 stacks in its block entity; opened, it shows them.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

public class ChestBlock extends Block {
    public static final DirectionProperty f_51478_ = BlockStateProperties.FACING;
    /**
     * Lacks the host's type and waterlogged properties, so setting them throws here.
     */
    public ChestBlock() { prop(f_51478_, Direction.NORTH).shape(PARTIAL).h(2.5F).tool("axe", 0, false); }
    // opened: its title and stacks are shown to the player
    public InteractionResult use(BlockState s, Level level, BlockPos pos, Player player, InteractionHand hand) {
        // Gives PASS off the server, where the host gives SUCCESS on the client and opens a menu
        // on the server.
        if (!(level.m_7702_(pos) instanceof ChestBlockEntity chest) || !(player instanceof ServerPlayer sp)) return InteractionResult.PASS;
        sp.show("chest: " + (chest.customName != null ? chest.customName.getString() : "Chest"));
        for (int i = 0; i < chest.m_6643_(); i++) if (!chest.m_8020_(i).m_41619_()) sp.show("chest: " + i + " " + chest.m_8020_(i) + " (" + chest.m_8020_(i).m_41786_().getString() + ")");
        return InteractionResult.CONSUME;
    }
    public BlockEntity m_142194_(BlockPos pos, BlockState state) { return new ChestBlockEntity(pos, state); }
}
