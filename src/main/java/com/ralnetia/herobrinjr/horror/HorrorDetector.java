package com.ralnetia.herobrinjr.horror;

import com.ralnetia.herobrinjr.HerobrinJr;
import com.ralnetia.herobrinjr.config.HJConfig;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.entity.OwnableEntity;
import net.minecraft.world.entity.player.Player;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.forgespi.language.IModInfo;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Finds installed <em>horror</em> mods and their entities at runtime, with no hard
 * dependencies. Detection blends known namespaces, keyword hints and the
 * {@link MobCategory#MONSTER} category, all extendable via config. Vanilla and
 * Herobrin Jr's own entities, players and owned mobs are never horror.
 */
public final class HorrorDetector {

    /** Known horror-mod namespaces hunted with no extra config. */
    private static final Set<String> KNOWN_NAMESPACES = Set.of(
            // Verity
            "verity", "verityje", "verity_je", "veritymod",
            // The Man From The Fog
            "fromthefog", "from_the_fog", "the_man_from_the_fog", "manfromthefog", "themanfromthefog",
            // Dwellers / broken script
            "cave_dweller", "cavedweller", "cave_dweller_reimagined", "thebrokenscript", "the_broken_script", "brokenscript",
            // Classic horror icons
            "goatman", "sirenhead", "siren_head", "slenderman",
            "entity303", "entity_303", "herobrine", "herobrinemod", "herobrine_mod",
            "weeping_angels", "weepingangels", "skinwalker", "skinwalkers",
            "the_knocker", "knocker", "stalker", "thestalker", "mimicer", "obsessed", "the_obsessed",
            "horror_elements", "horrorelements", "dwellers", "backrooms",
            // Pasta / scp / null / nextbot flavours
            "scp", "scpcraft", "scp_overtime", "the_rake", "creepypasta", "creepypastas",
            "jeffthekiller", "nullmod", "entity404", "entity_404", "nextbots", "nextbot",
            "anomaly", "theanomaly", "lurker", "the_lurker", "faceless", "wendigo", "dweller",
            "trollge", "smiler", "nightmare", "insomnia", "sanity", "the_watcher", "watcher",
            "obscure", "cryptid");

    /** Path/namespace keyword hints for horror-sounding entities from unknown namespaces. */
    private static final List<String> KEYWORDS = List.of(
            "horror", "herobrine", "verity", "dweller", "fromthefog", "from_the_fog", "manfromthefog", "man_from_the_fog",
            "entity303", "entity_303", "entity404", "entity_404", "skinwalker", "goatman", "sirenhead", "siren_head",
            "slender", "creepypasta", "weeping_angel", "stalker", "knocker", "lurker", "faceless", "wendigo",
            "nextbot", "backroom", "cryptid", "obsessed", "brokenscript", "broken_script", "mimicer",
            "the_rake", "smiler", "nightmare", "scp_", "jeff_the_killer", "null_entity", "trollge", "watcher");

    /** Per-type classification cache, emptied by {@link #clearCache()}. */
    private static final Map<EntityType<?>, Boolean> CACHE = new ConcurrentHashMap<>();
    private static volatile List<String> installedMods;

    private HorrorDetector() {}

    public static void clearCache() {
        CACHE.clear();
        installedMods = null;
    }

    /** True if {@code e} is a living horror entity Herobrin Jr may hunt. */
    public static boolean isHorror(Entity e) {
        // Only the first check is instance state; the type verdict below it is cached, so this
        // gate is re-evaluated on every call.
        return e.m_6084_() && isHorrorType(e);
    }

    /** True for any horror entity regardless of alive state. Players and owned mobs are never horror. */
    public static boolean isHorrorType(Entity e) {
        // Players and non-living entities return before the cache, so they never get a cache entry
        // of their own.
        if (!(e instanceof LivingEntity) || e instanceof Player) return false;
        // Ownership belongs to the instance and not the type, so it must be checked before the
        // per-type cache. Otherwise one tamed mob would not stand for untamed ones of the same
        // type.
        if (e instanceof OwnableEntity own && own.m_21805_() != null) return false; // owned mobs are never horror
        // The verdict is cached per type, so config edits only apply after clearCache(). classify
        // must not touch CACHE, because it runs inside computeIfAbsent.
        return CACHE.computeIfAbsent(e.m_6095_(), HorrorDetector::classify);
    }

    /**
     * Rules are checked in order, and the first one that matches decides.
     */
    private static boolean classify(EntityType<?> type) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(type);
        if (key == null) return false;
        String full = key.toString();
        String ns = key.m_135827_().toLowerCase(Locale.ROOT);
        String path = key.m_135815_().toLowerCase(Locale.ROOT);

        // The ignore list beats every other rule, including the extra-entity list.
        if (HJConfig.IGNORED_ENTITIES.get().contains(full)) return false;
        if (HJConfig.EXTRA_HORROR_ENTITIES.get().contains(full)) return true;
        // This sits ahead of the vanilla check, so config can mark minecraft or herobrinjr
        // namespaces as horror. The namespace itself can never be.
        if (HJConfig.EXTRA_HORROR_NAMESPACES.get().contains(ns)) return true;
        if (ns.equals("minecraft") || ns.equals("herobrinjr")) return false;
        // A known namespace counts whatever the entity's category, so it can also match passive
        // mobs.
        if (KNOWN_NAMESPACES.contains(ns) || ns.contains("horror")) return true;

        // Keywords may match across the joined string, e.g. "scp_" against an "scp_..." namespace
        // or path.
        String haystack = ns + ":" + path;
        boolean keyword = KEYWORDS.stream().anyMatch(haystack::contains)
                || HJConfig.EXTRA_KEYWORDS.get().stream().anyMatch(k -> !k.isBlank() && haystack.contains(k.toLowerCase(Locale.ROOT)));
        // Keyword hits only count for monsters, which keeps names like "watcher" on passive mobs
        // out.
        return keyword && type.m_20674_() == MobCategory.MONSTER;
    }

    /** Short flavour tag for a horror entity, used to colour its banter. */
    public static String flavor(Entity e) {
        ResourceLocation key = ForgeRegistries.ENTITY_TYPES.getKey(e.m_6095_());
        // Includes the display name, so a renamed entity can change its flavour. When the registry
        // key is null, only the name is checked.
        String blob = ((key == null ? "" : key.toString()) + " " + e.m_7755_().getString()).toLowerCase(Locale.ROOT);
        // The first match wins, so the order matters. For example, "herobrine_entity303" yields
        // "303" and not "fake_dad".
        if (blob.contains("verity")) return "verity";
        if (blob.contains("404")) return "404";
        if (blob.contains("303")) return "303";
        if (blob.contains("herobrine")) return "fake_dad";
        if (blob.contains("null")) return "null";
        if (blob.contains("dweller")) return "dweller";
        if (blob.contains("fog")) return "fog";
        return "generic";
    }

    /** Installed horror mods by display name, scanned once and cached. */
    public static List<String> installedHorrorMods() {
        List<String> cached = installedMods;
        // Two concurrent first calls may each scan, and either result is kept. The cached list is
        // unmodifiable.
        if (cached == null) {
            cached = List.copyOf(scanMods());
            installedMods = cached;
        }
        return cached;
    }

    private static List<String> scanMods() {
        List<String> out = new ArrayList<>();
        try {
            for (IModInfo info : ModList.get().getMods()) {
                String id = info.getModId().toLowerCase(Locale.ROOT);
                // Herobrin Jr itself is never listed.
                if (id.equals("herobrinjr")) continue;
                String name = info.getDisplayName();
                String hay = id + " " + name.toLowerCase(Locale.ROOT);
                boolean horror = KNOWN_NAMESPACES.contains(id)
                        || hay.contains("horror") || KEYWORDS.stream().anyMatch(hay::contains)
                        || HJConfig.EXTRA_HORROR_NAMESPACES.get().contains(id);
                // The display name is reported, while matching used the lowercased id and name.
                if (horror) out.add(name);
            }
        } catch (RuntimeException e) {
            // On failure, whatever was collected so far is returned. That partial list is then
            // cached until clearCache().
            HerobrinJr.LOGGER.debug("Could not read the mod list", e);
        }
        return out;
    }

    /** True if any of the given mod names mentions Verity. */
    public static boolean veritySeen(List<String> horrorMods) {
        return horrorMods.stream().anyMatch(n -> n.toLowerCase(Locale.ROOT).contains("verity"));
    }
}
