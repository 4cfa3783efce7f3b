// Stand-in for the host: MultiBufferSource (where render calls would put their vertices; nothing is drawn).
package net.minecraft.client.renderer;

public interface MultiBufferSource {
}
