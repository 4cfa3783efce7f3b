// Stand-in for the host: Language, the translation table, loaded from every assets/*/lang/en_us.json on the classpath.
package net.minecraft.locale;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.jar.JarFile;
import java.util.stream.Stream;

public class Language {
    private static volatile Language instance;
    private final Map<String, String> table;

    public Language(Map<String, String> table) { this.table = Collections.unmodifiableMap(new HashMap<>(table)); }
    public static Language m_128107_() {
        if (instance == null) synchronized (Language.class) { if (instance == null) instance = loadDefault(); }
        return instance;
    }
    public String m_118919_(String key, String fallback) { return table.getOrDefault(key, fallback); }
    public String m_6834_(String key) { return m_118919_(key, key); }

    private static Language loadDefault() {
        Map<String, String> map = new HashMap<>();
        ClassLoader cl = Language.class.getClassLoader();
        try {
            for (URL root : Collections.list(cl.getResources("assets/"))) {
                if (root.getProtocol().equals("file")) {
                    try (Stream<Path> dirs = Files.list(Path.of(root.toURI()))) {
                        for (Path p : dirs.map(d -> d.resolve("lang/en_us.json")).filter(Files::isRegularFile).toList())
                            try (InputStream in = Files.newInputStream(p)) { read(in, map); }
                    }
                } else if (root.openConnection() instanceof JarURLConnection jc) {
                    JarFile jar = jc.getJarFile();
                    for (var e : Collections.list(jar.entries()))
                        if (e.getName().matches("assets/[^/]+/lang/en_us\\.json")) try (InputStream in = jar.getInputStream(e)) { read(in, map); }
                }
            }
            for (URL u : Collections.list(cl.getResources("assets/herobrinjr/lang/en_us.json"))) try (InputStream in = u.openStream()) { read(in, map); }
        } catch (Exception e) {
            // Any unreadable file stops the whole load here, unlike vanilla, which logs the error
            // and carries on.
            throw new IllegalStateException("Cannot load the language files", e);
        }
        return new Language(map);
    }
    private static void read(InputStream in, Map<String, String> map) {
        // Values are stored exactly as written in this stub; vanilla rewrites unsupported %d and
        // %f format codes to %s as it loads them.
        for (Map.Entry<String, JsonElement> e : JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject().entrySet())
            map.put(e.getKey(), e.getValue().getAsString());
    }
}
