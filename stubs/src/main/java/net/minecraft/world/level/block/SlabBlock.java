// Stand-in for the host: SlabBlock — a half block (bottom, top or double).
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.level.block.state.properties.SlabType;

public class SlabBlock extends Block {
    public static final EnumProperty<SlabType> f_56353_ = new EnumProperty<>("type", SlabType.values());
    /**
     * Lacks the host's waterlogged property.
     */
    public SlabBlock() { prop(f_56353_, SlabType.BOTTOM).shape(PARTIAL).h(2); }
}
