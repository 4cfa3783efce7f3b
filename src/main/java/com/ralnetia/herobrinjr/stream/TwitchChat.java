package com.ralnetia.herobrinjr.stream;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Writer;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ThreadLocalRandom;
import java.util.regex.Pattern;

import javax.annotation.Nullable;

/**
 * Reads one Twitch channel's chat anonymously over Twitch's IRC interface (a "justinfan" nick
 * needs no account). The tags capability carries the badges that give each viewer's role. Runs on
 * a daemon thread and reconnects with a growing pause until closed.
 */
public final class TwitchChat {

    /** host:port of the chat server; {@code -Dherobrinjr.dev.twitchIrc=127.0.0.1:6667} points it elsewhere. */
    private static final String ADDRESS = System.getProperty("herobrinjr.dev.twitchIrc", "irc.chat.twitch.tv:6667");

    /** Twitch logins: lowercase letters, digits and underscores, at most 25. */
    private static final Pattern LOGIN = Pattern.compile("[a-z0-9_]{1,25}");

    private final String channel;
    private final ChatListener listener;
    private final String nick = "justinfan" + ThreadLocalRandom.current().nextInt(10_000, 100_000);

    private volatile boolean running;
    @Nullable private volatile Socket socket;
    @Nullable private Thread thread;

    public TwitchChat(String channel, ChatListener listener) {
        this.channel = channel;
        this.listener = listener;
    }

    /** A bare lowercase login from a name, "#name", "@name" or a twitch.tv link; "" when invalid. */
    public static String channelName(String raw) {
        if (raw == null) return "";
        String s = raw.trim().toLowerCase(Locale.ROOT);
        int at = s.indexOf("twitch.tv/");
        if (at >= 0) s = s.substring(at + "twitch.tv/".length());
        if (s.startsWith("#") || s.startsWith("@")) s = s.substring(1);
        // Whatever follows the name in a link ("/videos", "?ref=...") is dropped.
        s = s.split("[/?#&]", 2)[0];
        return LOGIN.matcher(s).matches() ? s : "";
    }

    public void start() {
        running = true;
        Thread t = new Thread(this::run, "HerobrinJr-Twitch");
        t.setDaemon(true);
        thread = t;
        t.start();
    }

    public void close() {
        running = false;
        Socket s = socket;
        if (s != null) {
            try {
                s.close();
            } catch (IOException ignored) {
            }
        }
        if (thread != null) thread.interrupt();
    }

    private void run() {
        int colon = ADDRESS.lastIndexOf(':');
        String host = colon < 0 ? ADDRESS : ADDRESS.substring(0, colon);
        int port = colon < 0 ? 6667 : Integer.parseInt(ADDRESS.substring(colon + 1));
        long pause = 1000;
        while (running) {
            try (Socket s = new Socket()) {
                socket = s;
                s.connect(new InetSocketAddress(host, port), 10_000);
                // Twitch pings about every five minutes, so six minutes of silence means a dead link.
                s.setSoTimeout(360_000);
                BufferedReader in = new BufferedReader(new InputStreamReader(s.getInputStream(), StandardCharsets.UTF_8));
                Writer out = new OutputStreamWriter(s.getOutputStream(), StandardCharsets.UTF_8);
                send(out, "CAP REQ :twitch.tv/tags twitch.tv/commands");
                send(out, "NICK " + nick);
                send(out, "JOIN #" + channel);
                String line;
                while (running && (line = in.readLine()) != null) {
                    // A good connection resets the pause for the next failure.
                    if (handle(line, out)) pause = 1000;
                }
                if (running) listener.onState(ChatListener.State.ERROR, "connection closed");
            } catch (IOException | RuntimeException e) {
                if (running) listener.onState(ChatListener.State.ERROR, e.toString());
            }
            socket = null;
            try {
                Thread.sleep(pause);
            } catch (InterruptedException e) {
                return;
            }
            pause = Math.min(pause * 2, 60_000);
        }
    }

    /** Handles one server line; true when our JOIN came back, i.e. the chat is being read. */
    private boolean handle(String line, Writer out) throws IOException {
        Map<String, String> tags = new HashMap<>();
        String rest = line;
        if (rest.startsWith("@")) {
            int sp = rest.indexOf(' ');
            if (sp < 0) return false;
            for (String kv : rest.substring(1, sp).split(";")) {
                int eq = kv.indexOf('=');
                if (eq > 0) tags.put(kv.substring(0, eq), unescape(kv.substring(eq + 1)));
            }
            rest = rest.substring(sp + 1);
        }
        String from = "";
        if (rest.startsWith(":")) {
            int sp = rest.indexOf(' ');
            if (sp < 0) return false;
            String prefix = rest.substring(1, sp);
            int bang = prefix.indexOf('!');
            from = bang < 0 ? prefix : prefix.substring(0, bang);
            rest = rest.substring(sp + 1);
        }
        int sp = rest.indexOf(' ');
        String command = sp < 0 ? rest : rest.substring(0, sp);
        String params = sp < 0 ? "" : rest.substring(sp + 1);
        switch (command) {
            case "PING" -> send(out, "PONG " + params);
            case "RECONNECT" -> throw new IOException("server asked to reconnect");
            case "JOIN" -> {
                if (from.equalsIgnoreCase(nick)) {
                    listener.onState(ChatListener.State.CONNECTED, "#" + channel);
                    return true;
                }
            }
            case "PRIVMSG" -> {
                int colon = params.indexOf(" :");
                if (colon < 0) break;
                String text = params.substring(colon + 2);
                // "/me waves" arrives as a CTCP ACTION.
                if (text.startsWith("\u0001ACTION ")) text = text.substring(8).replace("\u0001", "");
                String name = tags.getOrDefault("display-name", "").trim();
                listener.onMessage(new ViewerMessage("Twitch", name.isEmpty() ? from : name, role(tags), text));
            }
            default -> {}
        }
        return false;
    }

    /** The highest role the badges and tags give. */
    private static String role(Map<String, String> tags) {
        String badges = "," + tags.getOrDefault("badges", "");
        if (badges.contains(",broadcaster/")) return "broadcaster";
        if ("1".equals(tags.get("mod")) || badges.contains(",moderator/")) return "moderator";
        if ("1".equals(tags.get("vip")) || badges.contains(",vip/")) return "vip";
        if ("1".equals(tags.get("subscriber")) || badges.contains(",subscriber/") || badges.contains(",founder/")) {
            return "subscriber";
        }
        return "viewer";
    }

    /** IRCv3 tag values escape ';', space, '\', CR and LF. */
    private static String unescape(String v) {
        if (v.indexOf('\\') < 0) return v;
        StringBuilder sb = new StringBuilder(v.length());
        for (int i = 0; i < v.length(); i++) {
            char c = v.charAt(i);
            if (c != '\\' || i + 1 == v.length()) {
                if (c != '\\') sb.append(c);
                continue;
            }
            char n = v.charAt(++i);
            sb.append(switch (n) { case ':' -> ';'; case 's' -> ' '; case 'r' -> '\r'; case 'n' -> '\n'; default -> n; });
        }
        return sb.toString();
    }

    private static void send(Writer out, String line) throws IOException {
        out.write(line + "\r\n");
        out.flush();
    }
}
