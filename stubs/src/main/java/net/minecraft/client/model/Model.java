// Stand-in for the host: Model (base of every model; nothing is drawn).
package net.minecraft.client.model;

public class Model {
}
