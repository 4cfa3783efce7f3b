// Stand-in for the host: LecternBlockEntity (skeleton).
package net.minecraft.world.level.block.entity;


public class LecternBlockEntity extends BlockEntity {
    public LecternBlockEntity() { }
    public boolean m_59567_() { return false; }
}
