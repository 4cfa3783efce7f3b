// Stand-in for the host: RecordItem — a music disc with its "artist - title" line; used on an empty jukebox it goes in.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.JukeboxBlock;
import net.minecraft.world.level.block.state.BlockState;

public class RecordItem extends Item {
    public final String desc;
    public RecordItem(String desc, Item.Properties p) { super(p.m_41487_(1)); this.desc = desc; }
    // into an empty jukebox
    public InteractionResult useOn(Player player, InteractionHand hand, BlockPos pos) {
        BlockState s = player.m_9236_().m_8055_(pos);
        if (!s.m_60713_(Blocks.f_50131_) || s.m_61143_(JukeboxBlock.f_54254_)) return InteractionResult.PASS;
        // Only the jukebox's has-record property is set and the disc spent; Minecraft's RecordItem
        // also stores the disc in the jukebox's block entity and starts it playing.
        player.m_9236_().m_7731_(pos, s.m_61124_(JukeboxBlock.f_54254_, true), 3);
        player.m_21120_(hand).m_41774_(1);
        return InteractionResult.SUCCESS;
    }
    public MutableComponent m_43050_() { return Component.m_237113_(desc); }
}
