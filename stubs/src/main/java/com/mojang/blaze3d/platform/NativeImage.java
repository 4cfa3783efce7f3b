// Stand-in for the host: NativeImage (skeleton).
package com.mojang.blaze3d.platform;


public class NativeImage {
    public NativeImage() { }
    public NativeImage(int a0, int a1, boolean a2) { }
    public void close() { }
    public int m_84982_() { return 0; }
    public int m_84985_(int a0, int a1) { return 0; }
    public void m_85034_(int a0, int a1, int a2, int a3, NativeImage a4) { }
    public int m_85084_() { return 0; }
}
