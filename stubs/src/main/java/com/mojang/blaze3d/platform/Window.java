// Stand-in for the host: Window (skeleton).
package com.mojang.blaze3d.platform;


public class Window {
    public Window() { }
    public void m_166447_(int a0, int a1) { }
}
