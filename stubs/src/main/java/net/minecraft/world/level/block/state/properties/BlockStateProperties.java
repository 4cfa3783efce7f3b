// Stand-in for the host: BlockStateProperties — the block-state properties shared by several blocks.
package net.minecraft.world.level.block.state.properties;

public class BlockStateProperties {
    /**
     * Only the four horizontal directions here, where the host's FACING has all six.
     */
    public static final DirectionProperty FACING = DirectionProperty.horizontal("facing");
    public static final IntegerProperty ROTATION = new IntegerProperty("rotation", 0, 15);
    public static final IntegerProperty AGE_7 = new IntegerProperty("age", 0, 7);
    public static final IntegerProperty AGE_3 = new IntegerProperty("age", 0, 3);
    public static final IntegerProperty LEVEL = new IntegerProperty("level", 0, 15);
    public static final EnumProperty<Half> HALF = new EnumProperty<>("half", Half.values());
    public static final EnumProperty<DoubleBlockHalf> DOUBLE_HALF = new EnumProperty<>("half", DoubleBlockHalf.values());
    public static final BooleanProperty LIT = new BooleanProperty("lit");
    public static final BooleanProperty OPEN = new BooleanProperty("open");
}
