// Stand-in for the host: PlayerInteractEvent (skeleton).
package net.minecraftforge.event.entity.player;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;

public class PlayerInteractEvent extends PlayerEvent {
    public PlayerInteractEvent() { }
    public ItemStack getItemStack() { return null; }
    public BlockPos getPos() { return null; }
    public static class EntityInteract extends PlayerInteractEvent {
        public EntityInteract() { }
        public Entity getTarget() { return null; }
    }
    public static class RightClickBlock extends PlayerInteractEvent {
        public RightClickBlock() { }
    }
}
