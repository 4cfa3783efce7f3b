// Stand-in for the host: Options (skeleton).
package net.minecraft.client;


public class Options {
    public Options() { }
    public boolean f_92062_;
    public void m_92157_(Object a0) { }
}
