// Stand-in for the host: ModelManager (skeleton).
package net.minecraft.client.resources.model;


public class ModelManager {
    public ModelManager() { }
}
