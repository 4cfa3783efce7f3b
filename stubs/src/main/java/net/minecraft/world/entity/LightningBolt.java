// Stand-in for the host: LightningBolt (skeleton).
package net.minecraft.world.entity;


public class LightningBolt extends Entity {
    public LightningBolt() { }
    public void m_20874_(boolean a0) { }
}
