package com.ralnetia.herobrinjr.ai;

import com.ralnetia.herobrinjr.work.Skill;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import javax.annotation.Nullable;

/**
 * One parsed answer of the model: {"say","action","ore","tasks":[{"skill","target","count"}],
 * "commands":[...]} (see KidPersona's OUTPUT section), plus the JSON schemas sent with the requests.
 * The parser never throws: text that is no JSON object becomes the spoken line.
 */
public record AiReply(String say, String action, String ore, List<Task> tasks, List<String> commands) {

    /** One job for the work runner; skill is a {@link Skill} id, target still raw. */
    public record Task(String skill, String target, int count) {
    }

    /** Ore kinds for find_ore, "none" first (the schema's default); same tokens as KidPersona. */
    public static final List<String> ORES = List.of("none", "diamond", "iron", "gold", "coal", "emerald",
            "redstone", "lapis", "copper", "debris", "quartz", "any");

    /** The actions KidActions knows, "none" first; same tokens as KidPersona's ACTIONS list. */
    private static final List<String> ACTIONS = List.of("none", "follow", "stay", "come", "hunt", "attack",
            "bounce", "yeet", "find_ore", "give_food", "heal", "night_vision", "dance", "home",
            "clear_weather", "go_to_school", "remove_nametag", "hide_and_seek", "tell_story", "pose",
            "take_off_hat", "trick_or_treat");

    // The limits the schema may not carry (some providers reject them); the parser enforces them.
    private static final int MAX_TASKS = 4;
    private static final int MAX_COMMANDS = 3;
    private static final int MAX_COUNT = 256;

    public static AiReply parse(@Nullable String text) {
        String raw = text == null ? "" : text.trim();
        JsonObject o = object(raw);
        if (o == null) return new AiReply(raw, "none", "none", List.of(), List.of());

        List<Task> tasks = new ArrayList<>();
        // "tasks" is the list; a lone "task" (object or phrase) counts as a one-item list.
        JsonElement t = o.has("tasks") ? o.get("tasks") : o.get("task");
        for (JsonElement e : list(t)) {
            Task task = task(e);
            if (task != null && tasks.size() < MAX_TASKS) tasks.add(task);
        }
        List<String> commands = new ArrayList<>();
        for (JsonElement e : list(o.get("commands"))) {
            if (!e.isJsonPrimitive()) continue;
            String c = e.getAsString().trim();
            // A command with a line break could smuggle a second one in, so it is dropped.
            if (c.contains("\n") || c.contains("\r")) continue;
            while (c.startsWith("/")) c = c.substring(1).trim();
            if (!c.isEmpty() && commands.size() < MAX_COMMANDS) commands.add(c);
        }
        return new AiReply(str(o, "say", ""), word(str(o, "action", "")), word(str(o, "ore", "")),
                List.copyOf(tasks), List.copyOf(commands));
    }

    /** The lines of a story answer ({"lines": [...]}); empty when there are none. */
    public static List<String> storyLines(@Nullable String text) {
        JsonObject o = object(text == null ? "" : text.trim());
        List<String> lines = new ArrayList<>();
        if (o == null) return lines;
        for (JsonElement e : list(o.get("lines"))) {
            String line = e.isJsonPrimitive() ? e.getAsString().trim() : "";
            if (!line.isEmpty()) lines.add(line);
        }
        return lines;
    }

    /** Schema of a normal reply: closed objects, every property required, no numeric or array limits. */
    public static JsonObject schema() {
        JsonObject task = closed(
                "skill", oneOf(Skill.ids()),
                "target", type("string"),
                "count", type("integer"));
        return closed(
                "say", type("string"),
                "action", oneOf(ACTIONS),
                "ore", oneOf(ORES),
                "tasks", array(task),
                "commands", array(type("string")));
    }

    /** Schema of a story answer: {"lines": [string]}. */
    public static JsonObject storySchema() {
        return closed("lines", array(type("string")));
    }

    // ---------------------------------------------------------------- parsing helpers

    /** One task from an object (skill/type, target/what, count/amount) or a phrase ("kill sheep 3"). */
    @Nullable
    private static Task task(JsonElement e) {
        String skill, target;
        int count = 1;
        if (e.isJsonObject()) {
            JsonObject o = e.getAsJsonObject();
            skill = str(o, "skill", str(o, "type", ""));
            target = str(o, "target", str(o, "what", ""));
            JsonElement n = o.has("count") ? o.get("count") : o.get("amount");
            if (n != null && n.isJsonPrimitive()) count = count(n.getAsString(), 1);
        } else if (e.isJsonPrimitive()) {
            List<String> words = new ArrayList<>(Arrays.asList(e.getAsString().trim().split("\\s+")));
            skill = words.remove(0);
            // A leading number wins over a trailing one, as in WorkCommands; goto keeps its coordinates.
            if (Skill.of(skill) != Skill.GOTO && !words.isEmpty()) {
                if (isNumber(words.get(0))) count = count(words.remove(0), 1);
                else if (isNumber(words.get(words.size() - 1))) count = count(words.remove(words.size() - 1), 1);
            }
            target = String.join(" ", words);
        } else {
            return null;
        }
        Skill s = Skill.of(skill);
        return s == null ? null : new Task(s.id, target.trim(), count);
    }

    private static boolean isNumber(String w) {
        return w.matches("-?\\d+(\\.\\d+)?");
    }

    /** A count as written: rounded up, capped at 256; def when it is no number. */
    private static int count(String raw, int def) {
        try {
            double d = Double.parseDouble(raw.trim());
            if (Double.isNaN(d)) return def;
            return (int) Math.min(MAX_COUNT, Math.ceil(d));
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    /** An array as a list, a single value as a one-item list, nothing as an empty list. */
    private static List<JsonElement> list(@Nullable JsonElement e) {
        List<JsonElement> out = new ArrayList<>();
        if (e == null || e.isJsonNull()) return out;
        if (e.isJsonArray()) e.getAsJsonArray().forEach(out::add);
        else out.add(e);
        return out;
    }

    /** An action or ore token: lower case, blanks as "none". */
    private static String word(String raw) {
        String w = raw.trim().toLowerCase(Locale.ROOT).replace(' ', '_').replace('-', '_');
        return w.isEmpty() ? "none" : w;
    }

    private static String str(JsonObject o, String key, String def) {
        JsonElement e = o.get(key);
        if (e == null || e.isJsonNull()) return def;
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    /** The first {...} in the text (whole, in prose or in a code fence) as an object, else null. */
    @Nullable
    private static JsonObject object(String text) {
        int start = text.indexOf('{');
        if (start < 0) return null;
        int depth = 0;
        boolean quoted = false;
        for (int i = start; i < text.length(); i++) {
            char c = text.charAt(i);
            if (quoted) {
                if (c == '\\') i++;
                else if (c == '"') quoted = false;
            } else if (c == '"') {
                quoted = true;
            } else if (c == '{') {
                depth++;
            } else if (c == '}' && --depth == 0) {
                try {
                    JsonElement e = JsonParser.parseString(text.substring(start, i + 1));
                    return e.isJsonObject() ? e.getAsJsonObject() : null;
                } catch (RuntimeException ex) {
                    return null;
                }
            }
        }
        return null;
    }

    // ---------------------------------------------------------------- schema helpers

    private static JsonObject type(String type) {
        JsonObject o = new JsonObject();
        o.addProperty("type", type);
        return o;
    }

    private static JsonObject oneOf(List<String> values) {
        JsonObject o = type("string");
        JsonArray e = new JsonArray();
        values.forEach(e::add);
        o.add("enum", e);
        return o;
    }

    private static JsonObject array(JsonObject items) {
        JsonObject o = type("array");
        o.add("items", items);
        return o;
    }

    /** An object schema of name/schema pairs, closed and requiring all of them. */
    private static JsonObject closed(Object... pairs) {
        JsonObject o = type("object");
        JsonObject props = new JsonObject();
        JsonArray required = new JsonArray();
        for (int i = 0; i < pairs.length; i += 2) {
            props.add((String) pairs[i], (JsonObject) pairs[i + 1]);
            required.add((String) pairs[i]);
        }
        o.add("properties", props);
        o.add("required", required);
        o.addProperty("additionalProperties", false);
        return o;
    }
}
