// Stand-in for the host: NativeImage (an ABGR pixel image held in an int array).
package com.mojang.blaze3d.platform;

public class NativeImage implements AutoCloseable {
    public final int width;
    public final int height;
    public final int[] pixels;

    /**
     * useCalloc is ignored and no native memory is taken, unlike Minecraft.
     */
    public NativeImage(int width, int height, boolean useCalloc) {
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    public int m_84982_() { return width; }
    public int m_85084_() { return height; }
    public int m_84985_(int x, int y) { return pixels[y * width + x]; }
    public void m_84988_(int x, int y, int abgr) { pixels[y * width + x] = abgr; }

    public void m_85034_(int x, int y, int w, int h, NativeImage to) {
        for (int ty = 0; ty < to.height; ty++) {
            for (int tx = 0; tx < to.width; tx++) {
                to.m_84988_(tx, ty, m_84985_(x + tx * w / to.width, y + ty * h / to.height));
            }
        }
    }

    /**
     * Frees nothing; Minecraft's NativeImage releases its native memory here.
     */
    public void close() { }
}
