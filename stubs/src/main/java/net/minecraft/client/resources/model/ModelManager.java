// Stand-in for the host: ModelManager (the baked block and item models; none are loaded).
package net.minecraft.client.resources.model;

public class ModelManager {
}
