// Stand-in for the host: RenderTarget (skeleton).
package com.mojang.blaze3d.pipeline;


public class RenderTarget {
    public RenderTarget() { }
    public int f_83915_;
    public int f_83916_;
}
