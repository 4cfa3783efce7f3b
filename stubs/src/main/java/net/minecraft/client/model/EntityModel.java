// Stand-in for the host: EntityModel (skeleton).
package net.minecraft.client.model;


public class EntityModel<T> extends Model {
    public EntityModel() { }
    public float f_102608_;
    public boolean f_102609_;
    public void m_6973_(Object a0, float a1, float a2, float a3, float a4, float a5) { }
}
