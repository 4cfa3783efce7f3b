// Stand-in for the host: Component, chat text (contents + style + siblings); Serializer reads and writes the JSON text format.
package net.minecraft.network.chat;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import net.minecraft.network.chat.contents.KeybindContents;
import net.minecraft.network.chat.contents.LiteralContents;
import net.minecraft.network.chat.contents.TranslatableContents;

/**
 * A JSON object with none of text, translate or keybind becomes an empty literal here, while
 * Minecraft's serializer also reads score, selector and nbt and throws JsonParseException for
 * anything else.
 */
public interface Component {
    ComponentContents m_214077_();
    Style m_7383_();
    List<Component> m_7360_();

    default String getString() {
        StringBuilder sb = new StringBuilder(m_214077_().text());
        for (Component c : m_7360_()) sb.append(c.getString());
        return sb.toString();
    }
    default MutableComponent m_6881_() { return new MutableComponent(m_214077_(), new ArrayList<>(m_7360_()), m_7383_()); }

    static MutableComponent m_237113_(String text) { return MutableComponent.m_237204_(new LiteralContents(text)); }
    static MutableComponent literal(String text) { return m_237113_(text); }
    static MutableComponent m_237115_(String key) { return MutableComponent.m_237204_(new TranslatableContents(key, null)); }
    static MutableComponent translatable(String key) { return m_237115_(key); }
    static MutableComponent m_237110_(String key, Object... args) { return MutableComponent.m_237204_(new TranslatableContents(key, args)); }
    static MutableComponent m_237117_(String name) { return MutableComponent.m_237204_(new KeybindContents(name)); }
    static MutableComponent m_237119_() { return m_237113_(""); }

    class Serializer {
        private static final Map<String, Integer> FLAGS = Map.of("bold", 1, "italic", 2, "underlined", 3, "strikethrough", 4, "obfuscated", 5);

        public static String m_130703_(Component c) { return c == null ? "null" : tree(c).toString(); }
        public static MutableComponent m_130701_(String json) {
            if (json == null || json.isBlank()) return null;
            JsonElement e = JsonParser.parseString(json);
            return e.isJsonNull() ? null : m_130691_(e);
        }
        public static MutableComponent fromJson(String json) { return m_130701_(json); }

        private static JsonElement tree(Component c) {
            JsonObject o = new JsonObject();
            Style s = c.m_7383_();
            Boolean[] flags = {s.bold(), s.italic(), s.underlined(), s.strikethrough(), s.obfuscated()};
            String[] names = {"bold", "italic", "underlined", "strikethrough", "obfuscated"};
            for (int i = 0; i < flags.length; i++) if (flags[i] != null) o.addProperty(names[i], flags[i]);
            if (s.color() != null) o.addProperty("color", s.color());
            if (!c.m_7360_().isEmpty()) {
                JsonArray extra = new JsonArray();
                for (Component sib : c.m_7360_()) extra.add(tree(sib));
                o.add("extra", extra);
            }
            ComponentContents k = c.m_214077_();
            if (k instanceof TranslatableContents t) {
                o.addProperty("translate", t.m_237508_());
                if (t.m_237523_().length > 0) {
                    JsonArray with = new JsonArray();
                    for (Object a : t.m_237523_()) with.add(a instanceof Component ac ? tree(ac) : new JsonPrimitive(String.valueOf(a)));
                    o.add("with", with);
                }
            } else if (k instanceof KeybindContents kb) o.addProperty("keybind", kb.name());
            else o.addProperty("text", k.text());
            return o;
        }
        public static MutableComponent m_130691_(JsonElement e) {
            if (e.isJsonPrimitive()) return m_237113_(e.getAsString());
            if (e.isJsonArray()) {
                MutableComponent out = null;
                for (JsonElement part : e.getAsJsonArray()) {
                    if (out == null) out = m_130691_(part);
                    else out.m_7220_(m_130691_(part));
                }
                return out == null ? m_237119_() : out;
            }
            JsonObject o = e.getAsJsonObject();
            MutableComponent c;
            if (o.has("text")) c = m_237113_(o.get("text").getAsString());
            else if (o.has("translate")) {
                List<Object> args = new ArrayList<>();
                if (o.has("with")) for (JsonElement a : o.getAsJsonArray("with")) {
                    MutableComponent ac = m_130691_(a);
                    args.add(ac.m_214077_() instanceof LiteralContents l && ac.m_7383_().m_131179_() && ac.m_7360_().isEmpty() ? l.text() : ac);
                }
                c = m_237110_(o.get("translate").getAsString(), args.toArray());
            } else if (o.has("keybind")) c = m_237117_(o.get("keybind").getAsString());
            else c = m_237119_();
            Boolean[] f = new Boolean[6];
            FLAGS.forEach((name, i) -> { if (o.has(name)) f[i] = o.get(name).getAsBoolean(); });
            // Only color and the five flags are read into the style, so font, insertion,
            // clickEvent and hoverEvent keys are dropped, which Minecraft's serializer keeps.
            c.m_6270_(new Style(o.has("color") ? o.get("color").getAsString() : null, f[1], f[2], f[3], f[4], f[5]));
            if (o.has("extra")) for (JsonElement x : o.getAsJsonArray("extra")) c.m_7220_(m_130691_(x));
            return c;
        }
    }
}
