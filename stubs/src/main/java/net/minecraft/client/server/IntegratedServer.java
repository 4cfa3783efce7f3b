// Stand-in for the host: IntegratedServer (skeleton).
package net.minecraft.client.server;


public class IntegratedServer {
    public IntegratedServer() { }
    public void execute(Object a0) { }
}
