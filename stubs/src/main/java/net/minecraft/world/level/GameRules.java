// Stand-in for the host: GameRules — the world's game rules by name, with their vanilla defaults.
package net.minecraft.world.level;

import java.util.Map;
import java.util.TreeMap;

public class GameRules {
    public static final String RULE_DAYLIGHT = "doDaylightCycle", RULE_WEATHER_CYCLE = "doWeatherCycle", RULE_DOMOBLOOT = "doMobLoot",
            RULE_DOBLOCKDROPS = "doTileDrops", RULE_KEEPINVENTORY = "keepInventory", RULE_MOBGRIEFING = "mobGriefing";
    /**
     * Only these sixteen rules exist, stored as strings by name; Minecraft's GameRules holds many
     * more, keyed by typed Key objects.
     */
    public final Map<String, String> values = new TreeMap<>(Map.ofEntries(Map.entry(RULE_DAYLIGHT, "true"), Map.entry(RULE_WEATHER_CYCLE, "true"),
            Map.entry(RULE_DOMOBLOOT, "true"), Map.entry(RULE_DOBLOCKDROPS, "true"), Map.entry(RULE_KEEPINVENTORY, "false"),
            Map.entry(RULE_MOBGRIEFING, "true"), Map.entry("doMobSpawning", "true"), Map.entry("doFireTick", "true"),
            Map.entry("naturalRegeneration", "true"), Map.entry("showDeathMessages", "true"), Map.entry("sendCommandFeedback", "true"),
            Map.entry("commandBlockOutput", "true"), Map.entry("announceAdvancements", "true"), Map.entry("randomTickSpeed", "3"),
            Map.entry("spawnRadius", "10"), Map.entry("playersSleepingPercentage", "100")));
    public boolean m_46207_(String rule) { return Boolean.parseBoolean(values.get(rule)); }
    public boolean set(String rule, String value) {
        String old = values.get(rule);
        if (old == null) return false;
        if (old.equals("true") || old.equals("false")) {
            if (!value.equals("true") && !value.equals("false")) return false;
        } else {
            try { Integer.parseInt(value); } catch (NumberFormatException e) { return false; }
        }
        values.put(rule, value);
        return true;
    }
}
