// Stand-in for the host: ServerAdvancementManager, the advancements read from data/<namespace>/advancements/**.json on the classpath.
package net.minecraft.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.net.URI;
import java.net.URL;
import java.nio.file.FileSystemAlreadyExistsException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.advancements.Advancement;
import net.minecraft.advancements.DisplayInfo;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;

public class ServerAdvancementManager {
    public final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();

    /**
     * Reads data folders on the classpath once, at construction, where Minecraft loads from data
     * packs through a reload listener, and any read or parse error throws here instead of skipping
     * that file.
     */
    public ServerAdvancementManager() {
        Map<ResourceLocation, JsonObject> json = new HashMap<>();
        try {
            for (URL url : Collections.list(ServerAdvancementManager.class.getClassLoader().getResources("data"))) {
                URI uri = url.toURI();
                Path root;
                if (uri.getScheme().equals("jar")) {
                    try { root = FileSystems.newFileSystem(uri, Map.of()).getPath("/data"); }
                    catch (FileSystemAlreadyExistsException e) { root = FileSystems.getFileSystem(uri).getPath("/data"); }
                } else root = Path.of(uri);
                try (Stream<Path> files = Files.walk(root)) {
                    for (Path file : (Iterable<Path>) files::iterator) {
                        String rel = root.relativize(file).toString().replace('\\', '/');
                        int slash = rel.indexOf('/');
                        if (slash < 0 || !rel.startsWith("advancements/", slash + 1) || !rel.endsWith(".json")) continue;
                        json.put(new ResourceLocation(rel.substring(0, slash), rel.substring(slash + 14, rel.length() - 5)),
                                JsonParser.parseString(Files.readString(file)).getAsJsonObject());
                    }
                }
            }
        } catch (Exception e) {
            throw new IllegalStateException("could not read the advancements", e);
        }
        for (ResourceLocation id : json.keySet()) build(id, json);
    }

    public Advancement build(ResourceLocation id, Map<ResourceLocation, JsonObject> json) {
        Advancement done = advancements.get(id);
        JsonObject o = json.get(id);
        if (done != null || o == null) return done;
        // A missing parent gives null, so the advancement becomes a root, while Minecraft drops
        // advancements whose parent cannot be found.
        Advancement parent = o.has("parent") ? build(new ResourceLocation(o.get("parent").getAsString()), json) : null;
        DisplayInfo display = null;
        if (o.has("display")) {
            JsonObject d = o.getAsJsonObject("display");
            display = new DisplayInfo(Component.Serializer.fromJson(d.get("title").toString()), Component.Serializer.fromJson(d.get("description").toString()),
                    !d.has("show_toast") || d.get("show_toast").getAsBoolean(), !d.has("announce_to_chat") || d.get("announce_to_chat").getAsBoolean(),
                    d.has("hidden") && d.get("hidden").getAsBoolean());
        }
        Advancement adv = new Advancement(id, parent, display, new ArrayList<>(o.getAsJsonObject("criteria").keySet()));
        advancements.put(id, adv);
        return adv;
    }
    public Advancement m_136041_(ResourceLocation id) { return advancements.get(id); }
    public Collection<Advancement> m_136028_() { return advancements.values(); }
}
