// Stand-in for the host: SynchedEntityData (skeleton).
package net.minecraft.network.syncher;


public class SynchedEntityData {
    public SynchedEntityData() { }
    public static EntityDataAccessor<?> m_135353_(Object a0, EntityDataSerializer<Boolean> a1) { return null; }
    public <X> X m_135370_(EntityDataAccessor<X> a0) { return null; }
    public void m_135372_(EntityDataAccessor<Boolean> a0, boolean a1) { }
    public void m_135381_(EntityDataAccessor<Boolean> a0, boolean a1) { }
}
