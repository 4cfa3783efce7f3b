// Stand-in for the host: ForgeEventFactory (skeleton).
package net.minecraftforge.event;

import net.minecraft.core.Direction;
import net.minecraftforge.common.util.BlockSnapshot;
import net.minecraftforge.common.util.FakePlayer;

public class ForgeEventFactory {
    public ForgeEventFactory() { }
    public static boolean onBlockPlace(FakePlayer a0, BlockSnapshot a1, Direction a2) { return false; }
}
