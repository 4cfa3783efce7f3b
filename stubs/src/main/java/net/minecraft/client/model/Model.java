// Stand-in for the host: Model (skeleton).
package net.minecraft.client.model;


public class Model {
    public Model() { }
}
