// Stand-in for the host: Connection (skeleton).
package net.minecraft.network;


public class Connection {
    public Connection() { }
}
