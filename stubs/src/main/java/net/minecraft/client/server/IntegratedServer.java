// Stand-in for the host: IntegratedServer (the server running inside the client for a singleplayer world).
package net.minecraft.client.server;

import java.nio.file.Path;
import net.minecraft.server.MinecraftServer;

public class IntegratedServer extends MinecraftServer {
    public IntegratedServer() { }
    public IntegratedServer(Path serverDirectory) { super(serverDirectory); }
}
