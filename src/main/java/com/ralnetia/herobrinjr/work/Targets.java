/*
 * Resolves a player's free-text phrase into one of three search specs: a creature matcher, an
 * item-stack matcher with candidate items, or a gathering job with a mode, an optional block
 * predicate and an optional wanted item. Each resolver normalises the phrase with norm, then tries
 * a fixed order of readings (a # tag, a registry id, group words from Lines, display names) and
 * returns the first that fits, or null. The shared state is the three Index caches, each mapping
 * normalised names to registry entries and rebuilt when the active Language object changes.
 */
package com.ralnetia.herobrinjr.work;

import com.ralnetia.herobrinjr.brain.KidActions;
import com.ralnetia.herobrinjr.command.HJCommands;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.event.ServerEvents;
import com.ralnetia.herobrinjr.horror.HorrorDetector;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;
import java.util.function.Function;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.core.Holder;
import net.minecraft.core.HolderSet;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.locale.Language;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.ItemTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.animal.AbstractFish;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.Tags;

/**
 * Turns a free-text target into something the work system can look for: creatures, items or
 * a material to gather. Names are matched against registry ids, tags, group words from the
 * language files and the game's current display names.
 */
public final class Targets {
    /**
     * Prevents instances; every member is static.
     */
    private Targets() {}

    /* ---- creatures / animals / fish ---- */

    public record Creatures(String label, Predicate<LivingEntity> test, boolean exact, boolean group,
            boolean named) {}

    /**
     * Resolve a creature word, highest precedence first: a tag, an entity id, the group words,
     * a nearby mob's custom name, then a display name.
     */
    @Nullable
    public static Creatures creatures(ServerLevel level, Vec3 around, String raw, String lang) {
        // Whitespace and hyphen runs become underscores, so "cave spider" is compared as
        // "cave_spider" from here on.
        String t = norm(raw);
        // An empty phrase gives null here, unlike things, which treats empty as "all".
        if (t.isEmpty()) return null;
        if (t.startsWith("#")) {
            ResourceLocation tag = id(t.substring(1));
            if (tag == null) return null;
            TagKey<EntityType<?>> key = TagKey.m_203882_(Registries.f_256939_, tag);
            // A tag with no entries in the entity registry yields null instead of a matcher that
            // can never match.
            if (BuiltInRegistries.f_256780_.m_203431_(key).isEmpty()) return null;
            return new Creatures("#" + tag, e -> e.m_6095_().m_204039_(key), false, true, false);
        }
        // The parsed id is only used after the registry confirms it exists, so plain words that
        // parse but name no type fall through to groups and names.
        ResourceLocation rl = id(t);
        if (rl != null && BuiltInRegistries.f_256780_.m_7804_(rl)) {
            EntityType<?> type = BuiltInRegistries.f_256780_.m_7745_(rl);
            // A registry hit on EntityType.f_20532_ returns null at once and does not fall through
            // to the name lookups.
            if (type == EntityType.f_20532_) return null;
            return new Creatures(type.m_20676_().getString(), e -> e.m_6095_() == type, true,
                    false, false);
        }
        // Of the four group words, "all" has no case of its own and takes the default branch: any
        // Mob that HorrorDetector does not flag.
        String grp = group(t, CREATURE_GROUPS);
        if (grp != null) {
            Predicate<LivingEntity> test = switch (grp) {
                // Only "hostile" and the default branch exclude horror entities; "animals" and
                // "fish" do not consult HorrorDetector.
                case "hostile" -> e -> e instanceof Enemy && !HorrorDetector.isHorror(e);
                case "animals" -> e -> e instanceof Animal;
                case "fish" -> e -> e instanceof AbstractFish;
                default -> e -> e instanceof Mob && !HorrorDetector.isHorror(e);
            };
            return new Creatures(groupLabel(grp, lang), test, false, true, false);
        }
        // a named mob before broader type words, so "pig" means THE pig when that is its name
        LivingEntity named = level.m_6443_(LivingEntity.class,
                new AABB(around, around).m_82400_(64.0),
                e -> e.m_8077_() && !(e instanceof Player)
                        && norm(e.m_7770_().getString()).equals(t))
                .stream().findFirst().orElse(null);
        // The search covers a 64-block box around the point and takes the first listed non-player
        // whose custom name normalises to the phrase; the predicate compares UUIDs, so it matches
        // that one entity even if its name later changes.
        if (named != null) {
            UUID id = named.m_20148_();
            return new Creatures(named.m_7770_().getString(), e -> e.m_20148_().equals(id),
                    true, false, true);
        }
        List<EntityType<?>> types = byName(ENTITIES, t);
        // The excluded type is removed after the lookup so it cannot be matched by display name
        // either.
        types.remove(EntityType.f_20532_);
        if (types.isEmpty()) return null;
        Set<EntityType<?>> set = Set.copyOf(types);
        // One type is labelled with its display name and marked exact; several types (for example
        // two types sharing one translated name) keep the player's own wording and are marked as a
        // group.
        String label = types.size() == 1 ? types.get(0).m_20676_().getString() : raw.trim();
        return new Creatures(label, e -> set.contains(e.m_6095_()), types.size() == 1,
                types.size() > 1, false);
    }

    /* ---- items / food ---- */

    public record Things(String label, Predicate<ItemStack> test, List<Item> candidates,
            boolean any) {}

    /** Resolve an item word: "all" group → item tag → id → food group → display name. */
    @Nullable
    public static Things things(String raw, String lang) {
        String t = norm(raw);
        // An empty phrase or the "all" group word gives a match-everything spec with no candidates
        // and any set to true.
        if (t.isEmpty() || "all".equals(group(t, ITEM_GROUPS))) {
            return new Things(groupLabel("all", lang), stack -> true, List.of(), true);
        }
        if (t.startsWith("#")) {
            ResourceLocation tag = id(t.substring(1));
            if (tag == null) return null;
            TagKey<Item> key = TagKey.m_203882_(Registries.f_256913_, tag);
            Optional<HolderSet.Named<Item>> holders = BuiltInRegistries.f_257033_.m_203431_(key);
            if (holders.isEmpty()) return null;
            // Every item in the tag becomes a candidate, in the tag's own order.
            List<Item> candidates = holders.get().m_203614_().map(Holder::m_203334_).toList();
            return new Things("#" + tag, s -> s.m_204117_(key), candidates, false);
        }
        ResourceLocation rl = id(t);
        // Ids that resolve to Items.f_41852_ are rejected here and fall through to the food group
        // and name lookup.
        if (rl != null && BuiltInRegistries.f_257033_.m_7804_(rl)
                && BuiltInRegistries.f_257033_.m_7745_(rl) != Items.f_41852_) {
            Item item = BuiltInRegistries.f_257033_.m_7745_(rl);
            return new Things(item.m_41466_().getString(), s -> s.m_150930_(item), List.of(item), false);
        }
        // The food group is tried only after tags and ids; its stack test is an ItemStack method
        // and it offers no candidate items.
        if ("food".equals(group(t, ITEM_GROUPS))) {
            return new Things(groupLabel("food", lang), ItemStack::m_41614_, List.of(), false);
        }
        List<Item> items = byName(ITEMS, t);
        // Items.f_41852_ is dropped from name hits, so a phrase naming only that item resolves to
        // null.
        items.remove(Items.f_41852_);
        if (items.isEmpty()) return null;
        Set<Item> set = Set.copyOf(items);
        String label = items.size() == 1 ? items.get(0).m_41466_().getString() : raw.trim();
        // A multi-item match keeps every hit as a candidate, and the label falls back to the
        // trimmed raw text.
        return new Things(label, s -> set.contains(s.m_41720_()), items, false);
    }

    /* ---- gathering ---- */

    public enum Mode {
        /**
         * Gathering strategies chosen by gather and forBlockOrItem.
         */
        TREE, MINE, CROP, SHEAR, CRAFT
    }

    /** What gather does with a material phrase; {@code wanted} is the item sought, if any. */
    public record Gather(Mode mode, String label, @Nullable Predicate<BlockState> blocks,
            @Nullable Item wanted) {}

    /**
     * Resolve a gather phrase into a job, on a fixed precedence: group → ore kind → block tag
     * (or the wool item tag) → block or item id → block name → item name.
     */
    @Nullable
    public static Gather gather(ServerLevel level, String raw, String lang) {
        String t = norm(raw);
        if (t.isEmpty()) return null;
        // Group words win over every other reading, so a group synonym shadows any block or item
        // of the same name.
        String grp = group(t, GATHER_GROUPS);
        if (grp != null) {
            String label = groupLabel(grp, lang);
            return switch (grp) {
                case "wood" -> new Gather(Mode.TREE, label, s -> s.m_204336_(BlockTags.f_13106_), null);
                case "stone" -> new Gather(Mode.MINE, label,
                        s -> s.m_204336_(BlockTags.f_13061_) || s.m_204336_(BlockTags.f_13062_),
                        null);
                case "ore" -> new Gather(Mode.MINE, label,
                        s -> s.m_204336_(Tags.Blocks.ORES), null);
                // Dirt is the only group that also names a wanted item.
                case "dirt" -> new Gather(Mode.MINE, label, s -> s.m_204336_(BlockTags.f_144274_), Items.f_42329_);
                case "sand" -> new Gather(Mode.MINE, label, s -> s.m_204336_(BlockTags.f_13029_), null);
                case "gravel" -> new Gather(Mode.MINE, label,
                        s -> s.m_204336_(Tags.Blocks.GRAVEL), null);
                case "crops" -> new Gather(Mode.CROP, label, WorkRules::isCrop, null);
                // Wool is gathered by shearing, so it carries no block predicate.
                case "wool" -> new Gather(Mode.SHEAR, label, null, null);
                // group only returns entries of GATHER_GROUPS, so the default branch is reached
                // only by "flowers".
                default -> new Gather(Mode.MINE, label, s -> s.m_204336_(BlockTags.f_13037_), null);
            };
        }
        // an ore kind word mines that kind's ore tag
        String ore = HJCommands.oreWord(t.replace('_', ' '));
        // oreWord is fed the space-separated form; its "any" and "none" answers are not ore kinds
        // and let the phrase fall through to tags and ids.
        if (ore != null && !ore.equals("any") && !ore.equals("none")) {
            TagKey<Block> ot = KidActions.oreTag(ore);
            // The label comes from the language entry "ore_" plus the kind, for example "ore_iron"
            // for the kind "iron".
            return new Gather(Mode.MINE, Lines.word(lang, "ore_" + ore, Map.of()),
                    s -> s.m_204336_(ot), null);
        }
        if (t.startsWith("#")) {
            ResourceLocation tag = id(t.substring(1));
            if (tag == null) return null;
            TagKey<Block> bt = TagKey.m_203882_(Registries.f_256747_, tag);
            if (BuiltInRegistries.f_256975_.m_203431_(bt).isPresent()) {
                // Tags whose path ends in "logs" or "stems" are felled as trees:
                // "#minecraft:oak_logs" gives TREE, while "#minecraft:base_stone" gives MINE.
                boolean logs = tag.m_135815_().endsWith("logs") || tag.m_135815_().endsWith("stems");
                return new Gather(logs ? Mode.TREE : Mode.MINE, "#" + tag, s -> s.m_204336_(bt), null);
            }
            TagKey<Item> it = TagKey.m_203882_(Registries.f_256913_, tag);
            // A tag that is not a block tag is accepted only when it is the wool item tag
            // ItemTags.f_13167_; any other item tag gives null.
            if (it.equals(ItemTags.f_13167_)) return new Gather(Mode.SHEAR, "#" + tag, null, null);
            return null;
        }
        ResourceLocation rl = id(t);
        if (rl != null && (BuiltInRegistries.f_256975_.m_7804_(rl)
                || BuiltInRegistries.f_257033_.m_7804_(rl))) {
            // The same id may name both a block and an item; both are looked up and passed on,
            // with Blocks.f_50016_ and Items.f_41852_ replaced by null.
            Block b = BuiltInRegistries.f_256975_.m_7804_(rl) ? BuiltInRegistries.f_256975_.m_7745_(rl) : null;
            Item item = BuiltInRegistries.f_257033_.m_7804_(rl) ? BuiltInRegistries.f_257033_.m_7745_(rl) : null;
            return forBlockOrItem(level, b == Blocks.f_50016_ ? null : b,
                    item == Items.f_41852_ ? null : item);
        }
        List<Block> blocks = byName(BLOCKS, t);
        blocks.remove(Blocks.f_50016_);
        // A single block match also supplies its item form, so forBlockOrItem can label it by item
        // and consider crafting.
        if (blocks.size() == 1) {
            Item item = blocks.get(0).m_5456_();
            return forBlockOrItem(level, blocks.get(0), item == Items.f_41852_ ? null : item);
        }
        if (blocks.size() > 1) {
            Set<Block> set = Set.copyOf(blocks);
            // Several matching blocks are felled as trees only when every one carries the log tag
            // used by the "wood" group; one non-log makes the whole set MINE.
            boolean logs = blocks.stream().allMatch(b -> b.m_49966_().m_204336_(BlockTags.f_13106_));
            return new Gather(logs ? Mode.TREE : Mode.MINE, raw.trim(),
                    s -> set.contains(s.m_60734_()), null);
        }
        List<Item> items = byName(ITEMS, t);
        items.remove(Items.f_41852_);
        // Item names are accepted only when exactly one item matches; ambiguity or no match gives
        // null.
        return items.size() == 1 ? forBlockOrItem(level, null, items.get(0)) : null;
    }

    /** One concrete material → its gathering method: shear, crop, whole trees, mine or craft. */
    private static Gather forBlockOrItem(ServerLevel level, @Nullable Block block, @Nullable Item item) {
        // With neither a block nor an item there is nothing to gather.
        if (block == null && item == null) return null;
        // An item known only as a BlockItem supplies its block, so the tree, crop and wild checks
        // below can apply to it.
        if (item instanceof BlockItem bi && block == null) block = bi.m_40614_();
        // The item's name is preferred for the label; the block's name is used only when there is
        // no item.
        String label = item != null ? item.m_41466_().getString()
                : block.m_49954_().getString();
        // The wool tag is checked first, so a wool item is sheared even when it also places a
        // block.
        if (item != null && new ItemStack(item).m_204117_(ItemTags.f_13167_)) {
            return new Gather(Mode.SHEAR, label, null, null);
        }
        // WorkRules.cropFor runs before the log check, so a material it links to a crop block is
        // farmed rather than felled or mined.
        Block crop = WorkRules.cropFor(block, item);
        if (crop != null) return new Gather(Mode.CROP, label, s -> s.m_60713_(crop), null);
        if (block != null && block.m_49966_().m_204336_(BlockTags.f_13106_)) {
            Block log = block;
            // Only the exact log block is felled, and the item is kept as the wanted drop.
            return new Gather(Mode.TREE, label, s -> s.m_60713_(log), item);
        }
        // Blocks that WorkRules.isWild accepts are mined where they stand.
        if (block != null && WorkRules.isWild(block.m_49966_())) {
            Block b = block;
            return new Gather(Mode.MINE, label, s -> s.m_60713_(b), item);
        }
        // not found in the wild but has a crafting recipe: make it instead
        if (block != null && item != null && craftable(level, item)) {
            return new Gather(Mode.CRAFT, label, null, item);
        }
        // The last resort is MINE with no block predicate and just a wanted item; a block that is
        // neither wild nor paired with an item gives null.
        return item == null ? null : new Gather(Mode.MINE, label, null, item);
    }

    /** Whether any non-special crafting recipe produces this item. */
    static boolean craftable(ServerLevel level, Item item) {
        // Scans every crafting-type recipe on each call; recipes whose m_5598_ is true are
        // skipped, and each result is compared with the item through the level's registry access.
        return level.m_7465_().m_44013_(RecipeType.f_44107_)
                .stream().anyMatch(r -> !r.m_5598_()
                        && r.m_8043_(level.m_9598_()).m_150930_(item));
    }

    /* ---- shared matching ---- */

    /** Fold → trim → strip wrapping quotes (and «» „“ brackets) → underscore the words. */
    public static String norm(@Nullable String s) {
        // A null phrase becomes empty, which every resolver treats as its empty case.
        if (s == null) return "";
        s = ServerEvents.fold(s).trim();
        // A leading run of opening quote marks and a trailing run of closing marks are stripped,
        // so "«oak log»" becomes oak log before the next step makes it oak_log.
        s = s.replaceAll("^[\"'«“„]+|[\"'»”]+$", "").trim();
        return s.replaceAll("[\\s\\-]+", "_");
    }

    @Nullable
    private static ResourceLocation id(String t) {
        // Empty text gives null without trying to parse it.
        return t.isEmpty() ? null : ResourceLocation.m_135820_(t);
    }

    /**
     * Resolve a word against a group list: the exact key, then each loaded language's synonyms,
     * also with inflection endings.
     */
    @Nullable
    public static String group(String t, List<String> groups) {
        // A pass over the exact group keys comes before any synonym, so a key always wins over
        // another group's synonym equal to the word.
        for (String g : groups) if (g.equals(t)) return g;
        for (String g : groups) {
            for (String lang : Lines.loadedLanguages()) {
                // Each language entry holds pipe-separated synonyms, normalised like the player's
                // phrase so both sides compare alike.
                for (String w : Lines.word(lang, "grp_" + g, Map.of()).split("\\|")) {
                    w = norm(w);
                    if (w.isEmpty()) continue;
                    if (w.equals(t)) return g;
                    // Stem matches need a synonym of at least four characters and a remainder that
                    // is exactly one listed ending: synonym "tree" with phrase "trees" leaves "s"
                    // and matches.
                    if (w.length() >= 4 && t.startsWith(w)
                            && ENDINGS.contains(t.substring(w.length()))) return g;
                }
            }
        }
        return null;
    }

    /** The group's first chat word in the given language. */
    public static String groupLabel(String group, String lang) {
        String w = Lines.word(lang, "grp_" + group, Map.of());
        int i = w.indexOf('|');
        // Returns the text before the first pipe, trimmed, or the whole entry when it has no pipe.
        return (i < 0 ? w : w.substring(0, i)).trim();
    }

    /**
     * List order matters: group checks groups in this order and the first match wins.
     */
    public static final List<String> CREATURE_GROUPS = List.of("hostile", "animals", "fish", "all");
    public static final List<String> GATHER_GROUPS =
            List.of("wood", "stone", "ore", "dirt", "sand", "gravel", "crops", "wool", "flowers");
    public static final List<String> ITEM_GROUPS = List.of("food", "all");

    /** Inflection endings stripped when matching words. */
    private static final List<String> ENDINGS = List.of(
            "lari", "leri", "lar", "ler", "yu", "yi", "es", "en", "s", "n", "e", "x", "u", "i",
            "ов", "ей", "ы", "и");

    private static <T> List<T> byName(Index<T> index, String word) {
        // Exact lookups come first, trying the word and then each stripped form, and the first
        // non-empty hit wins, deduplicated in order.
        Map<String, List<T>> map = index.get();
        for (String form : forms(word)) {
            List<T> hit = map.get(form);
            if (hit != null && !hit.isEmpty()) return new ArrayList<>(new LinkedHashSet<>(hit));
        }
        // otherwise a whole word segment of a name must match, not just some of its letters
        Set<T> loose = new LinkedHashSet<>();
        for (String form : forms(word)) {
            // Forms shorter than three characters are too loose for segment matching and are
            // skipped.
            if (form.length() < 3) continue;
            for (var e : map.entrySet()) {
                // A name key matches when one of its underscore-separated segments equals the
                // form, so "spider" hits both "spider" and "cave_spider" but "spid" hits nothing.
                for (String w : e.getKey().split("_")) {
                    if (w.equals(form)) {
                        loose.addAll(e.getValue());
                        break;
                    }
                }
            }
            // Stops at the first form that found anything, so a stripped form is used only when
            // the fuller one had no hits.
            if (!loose.isEmpty()) break;
        }
        // More than 16 loose hits is treated as too vague and returned as an empty list, that is,
        // no match.
        return loose.size() <= 16 ? new ArrayList<>(loose) : new ArrayList<>();
    }

    private static List<String> forms(String word) {
        List<String> out = new ArrayList<>(List.of(word));
        for (String end : ENDINGS) {
            // Each ending is tried on the original word and kept if at least three characters
            // remain: "zombies" gives zombies, zombi (minus "es") and zombie (minus "s"), tried in
            // that order.
            if (word.endsWith(end) && word.length() - end.length() >= 3) {
                out.add(word.substring(0, word.length() - end.length()));
            }
        }
        return out;
    }

    /** Normalised name → registry entries, from registry paths and current translations; rebuilt on language change. */
    private static final class Index<T> {
        private final Registry<T> registry;
        private final Function<T, String> descriptionId;
        @Nullable
        private Language builtFor;
        private Map<String, List<T>> byName = Map.of();

        Index(Registry<T> registry,
                Function<T, String> descriptionId) {
            this.registry = registry;
            this.descriptionId = descriptionId;
        }

        /**
         * Synchronized so concurrent callers cannot see a half-built map; the rebuild is keyed on
         * the identity of the current Language object.
         */
        synchronized Map<String, List<T>> get() {
            var lang = Language.m_128107_();
            if (lang != builtFor) {
                Map<String, List<T>> map = new HashMap<>();
                for (T value : registry) {
                    ResourceLocation key = registry.m_7981_(value);
                    // Entries the registry has no key for are skipped.
                    if (key == null) continue;
                    // Only the path is indexed, not the namespace, so same-named entries from
                    // different namespaces share one list.
                    map.computeIfAbsent(key.m_135815_(), k -> new ArrayList<>()).add(value);
                    String d = descriptionId.apply(value);
                    String name = lang.m_6834_(d);
                    // A translation equal to its own description id is treated as untranslated and
                    // indexed only by path.
                    if (!name.equals(d)) {
                        map.computeIfAbsent(norm(name), k -> new ArrayList<>()).add(value);
                    }
                }
                // The new map is published before builtFor is updated, both under the lock, so
                // callers get either the old map or a complete new one.
                byName = map;
                builtFor = lang;
            }
            return byName;
        }
    }

    /**
     * Each index is paired with the getter that gives its entries' description ids for
     * translation.
     */
    private static final Index<EntityType<?>> ENTITIES =
            new Index<>(BuiltInRegistries.f_256780_, EntityType::m_20675_);
    private static final Index<Block> BLOCKS =
            new Index<>(BuiltInRegistries.f_256975_, Block::m_7705_);
    private static final Index<Item> ITEMS =
            new Index<>(BuiltInRegistries.f_257033_, Item::m_5524_);
}
