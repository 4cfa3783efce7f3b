// Stand-in for the host: ForgeSpawnEggItem, a spawn egg whose entity type is looked up when used; used on a block it spawns that mob on top.
package net.minecraftforge.common;

import java.util.function.Supplier;
import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.Item;

public class ForgeSpawnEggItem extends Item {
    public final Supplier<? extends EntityType<? extends Mob>> type;
    /**
     * The two colour arguments are dropped here, while Forge's ForgeSpawnEggItem keeps them to
     * tint the egg.
     */
    public ForgeSpawnEggItem(Supplier<? extends EntityType<? extends Mob>> type, int backgroundColor, int highlightColor, Item.Properties props) {
        super(props);
        this.type = type;
    }

    // used on a block: its mob on top of it
    public InteractionResult useOn(Player player, InteractionHand hand, BlockPos pos) {
        Mob mob = type.get().m_20615_(player.m_9236_());
        if (mob == null) return InteractionResult.FAIL;
        mob.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1, pos.m_123343_() + 0.5, player.m_146908_() + 180.0F, 0.0F);
        player.m_9236_().m_7967_(mob);
        if (!player.m_7500_()) player.m_21120_(hand).m_41774_(1);
        return InteractionResult.CONSUME;
    }
}
