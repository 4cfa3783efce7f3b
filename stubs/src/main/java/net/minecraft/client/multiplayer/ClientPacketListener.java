// Stand-in for the host: ClientPacketListener (the client's side of the connection; sendChat hands the line to the chat hook the start class sets).
package net.minecraft.client.multiplayer;

import java.util.function.Consumer;
import net.minecraft.network.Connection;

public class ClientPacketListener {
    public final Connection connection;
    public Consumer<String> chat = s -> { };

    public ClientPacketListener(Connection connection) { this.connection = connection; }

    public Connection m_104910_() { return connection; }
    public void m_246175_(String message) { chat.accept(message); }
}
