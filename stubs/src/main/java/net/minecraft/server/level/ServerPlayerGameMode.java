// Stand-in for the host: ServerPlayerGameMode — a server player's game mode (survival here); it uses and breaks blocks as the player.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.GameType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;

public class ServerPlayerGameMode {
    public final ServerPlayer f_9245_;
    public GameType f_9247_ = GameType.SURVIVAL;

    public ServerPlayerGameMode(ServerPlayer player) {
        this.f_9245_ = player;
    }

    // a right click on a block: Forge's RightClickBlock (cancel stops it), the block's use (not when sneaking with an item), then the held item's
    public InteractionResult useItemOn(BlockPos pos, InteractionHand hand) {
        // Spectators take this same path, unlike Minecraft, where they can only open a block's
        // menu.
        if (MinecraftForge.EVENT_BUS.post(new PlayerInteractEvent.RightClickBlock(f_9245_, hand, pos))) return InteractionResult.PASS;
        ItemStack stack = f_9245_.m_21120_(hand);
        BlockState s = f_9245_.m_9236_().m_8055_(pos);
        InteractionResult r = f_9245_.m_6144_() && !stack.m_41619_() ? InteractionResult.PASS : s.m_60734_().use(s, f_9245_.m_9236_(), pos, f_9245_, hand);
        return r != InteractionResult.PASS || stack.m_41619_() ? r : stack.m_41720_().useOn(f_9245_, hand, pos);
    }

    // breaking a block: Forge's BreakEvent (cancel keeps it), then it goes, dropping what the held tool gets (nothing in creative)
    public boolean destroyBlock(BlockPos pos) {
        ServerLevel level = f_9245_.m_284548_();
        BlockState s = level.m_8055_(pos);
        if (s.m_60795_() || MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, s, f_9245_))) return false;
        // Drops come whatever the tool, unlike Minecraft, which drops only when the tool can
        // harvest the block.
        if (!f_9245_.m_7500_()) Block.m_49881_(s, level, pos, level.m_7702_(pos), f_9245_, f_9245_.m_21205_());
        return level.m_46953_(pos, false, f_9245_);
    }

    public GameType m_9290_() { return f_9247_; }
}
