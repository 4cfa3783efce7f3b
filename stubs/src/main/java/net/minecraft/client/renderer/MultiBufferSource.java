// Stand-in for the host: MultiBufferSource (skeleton).
package net.minecraft.client.renderer;


public interface MultiBufferSource {
}
