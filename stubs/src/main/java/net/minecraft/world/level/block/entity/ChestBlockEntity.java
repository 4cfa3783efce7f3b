// Stand-in for the host: ChestBlockEntity (skeleton).
package net.minecraft.world.level.block.entity;


public class ChestBlockEntity {
    public ChestBlockEntity() { }
}
