// Stand-in for the host: SignBlockEntity (skeleton).
package net.minecraft.world.level.block.entity;


public class SignBlockEntity extends BlockEntity {
    public SignBlockEntity() { }
    public boolean m_276956_(SignText a0, boolean a1) { return false; }
    public boolean m_277031_(boolean a0) { return false; }
    public boolean m_277118_() { return false; }
    public SignText m_277142_() { return null; }
}
