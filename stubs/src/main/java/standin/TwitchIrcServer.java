// Stand-in for Twitch's chat IRC interface (irc.chat.twitch.tv), read by the mod's stream.TwitchChat.
package standin;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A Twitch-style IRC server on 127.0.0.1: takes NICK/PASS/CAP/JOIN/PING, and sends each line
 * given to {@link #say} as a tagged PRIVMSG to every connection that joined a channel.
 * Run it with {@code java standin.TwitchIrcServer [port]} and type {@code viewer: text} or
 * {@code viewer[role]: text}; point the mod at it with {@code -Dherobrinjr.dev.twitchIrc=127.0.0.1:PORT}.
 */
public final class TwitchIrcServer {

    private static final Pattern LINE = Pattern.compile("\\s*([^\\[:]+?)\\s*(?:\\[(\\w+)])?\\s*:\\s?(.*)");

    private final ServerSocket server;
    private final List<Conn> conns = new CopyOnWriteArrayList<>();

    private TwitchIrcServer(ServerSocket server) {
        this.server = server;
    }

    /** Listens on 127.0.0.1:port (0 = any free port). */
    public static TwitchIrcServer start(int port) throws IOException {
        TwitchIrcServer s = new TwitchIrcServer(new ServerSocket(port, 50, InetAddress.getLoopbackAddress()));
        Thread t = new Thread(s::accept, "twitch-irc-standin");
        t.setDaemon(true);
        t.start();
        return s;
    }

    public int port() {
        return server.getLocalPort();
    }

    public void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Conn c : conns) c.close();
    }

    /**
     * Posts a chat line from {@code viewer} with role broadcaster, moderator, vip, subscriber or
     * viewer to every joined channel. Returns how many connections got it.
     */
    public int say(String viewer, String role, String text) {
        String r = role == null ? "viewer" : role.toLowerCase(Locale.ROOT);
        String badges = switch (r) {
            case "broadcaster" -> "broadcaster/1";
            case "moderator" -> "moderator/1";
            case "vip" -> "vip/1";
            case "subscriber" -> "subscriber/1";
            default -> "";
        };
        String login = viewer.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9_]", "");
        if (login.isEmpty()) login = "viewer";
        String display = viewer.replace("\\", "\\\\").replace(";", "\\:").replace(" ", "\\s");
        int sent = 0;
        for (Conn c : conns) {
            for (String channel : c.channels) {
                String tags = "@badges=" + badges + ";display-name=" + display + ";mod=" + (r.equals("moderator") ? 1 : 0)
                        + ";subscriber=" + (r.equals("subscriber") ? 1 : 0) + (r.equals("vip") ? ";vip=1" : "");
                // The tags carry only badges, display-name, mod, subscriber and vip. Twitch's
                // PRIVMSG tags also include id, user-id, room-id, tmi-sent-ts, color and emotes.
                if (c.send(tags + " :" + login + "!" + login + "@" + login + ".tmi.twitch.tv PRIVMSG " + channel + " :" + text)) sent++;
            }
        }
        return sent;
    }

    private void accept() {
        while (!server.isClosed()) {
            try {
                Conn c = new Conn(server.accept());
                conns.add(c);
                Thread t = new Thread(c::serve, "twitch-irc-standin-conn");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    /** One client: its nick and joined channels. */
    private final class Conn {
        final Socket socket;
        final Writer out;
        final Set<String> channels = ConcurrentHashMap.newKeySet();
        String nick = "*";

        Conn(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new OutputStreamWriter(socket.getOutputStream(), StandardCharsets.UTF_8);
        }

        void serve() {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.UTF_8))) {
                String line;
                while ((line = in.readLine()) != null) {
                    String[] p = line.split(" ", 2);
                    String cmd = p[0].toUpperCase(Locale.ROOT);
                    String arg = p.length > 1 ? p[1] : "";
                    switch (cmd) {
                        case "CAP" -> {
                            // Every requested capability is acknowledged, whereas Twitch answers
                            // NAK to a capability it does not support.
                            if (arg.startsWith("REQ")) send(":tmi.twitch.tv CAP * ACK " + arg.substring(3).trim());
                        }
                        case "NICK" -> nick = arg.trim().toLowerCase(Locale.ROOT);
                        case "JOIN" -> {
                            for (String ch : arg.trim().toLowerCase(Locale.ROOT).split(",")) {
                                if (!ch.startsWith("#")) continue;
                                channels.add(ch);
                                // Only the JOIN echo is sent. Twitch also sends the channel's
                                // names list and, with tags on, ROOMSTATE and USERSTATE.
                                send(":" + nick + "!" + nick + "@" + nick + ".tmi.twitch.tv JOIN " + ch);
                            }
                        }
                        case "PING" -> send(":tmi.twitch.tv PONG tmi.twitch.tv " + arg);
                        // PASS is ignored and no welcome lines are sent, so any token is accepted.
                        // Twitch checks the OAuth token and sends the 001–004 replies and the MOTD
                        // first.
                        default -> {} // PASS, PONG and the rest need no answer
                    }
                }
            } catch (IOException ignored) {
            } finally {
                close();
            }
        }

        synchronized boolean send(String line) {
            try {
                out.write(line + "\r\n");
                out.flush();
                return true;
            } catch (IOException e) {
                close();
                return false;
            }
        }

        void close() {
            conns.remove(this);
            try {
                socket.close();
            } catch (IOException ignored) {
            }
        }
    }

    /** Relays {@code viewer: text} or {@code viewer[role]: text} lines from stdin. */
    public static void main(String[] args) throws IOException, InterruptedException {
        TwitchIrcServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 6667);
        System.out.println("Twitch IRC stand-in on 127.0.0.1:" + s.port()
                + "  (-Dherobrinjr.dev.twitchIrc=127.0.0.1:" + s.port() + ")");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            Matcher m = LINE.matcher(line);
            if (!m.matches()) {
                System.out.println("format: viewer: text  or  viewer[role]: text");
                continue;
            }
            System.out.println("sent to " + s.say(m.group(1), m.group(2), m.group(3)) + " connection(s)");
        }
        // Without a console (stdin closed) it keeps serving until the process is ended.
        Thread.currentThread().join();
    }
}
