package com.ralnetia.herobrinjr.work;

import it.unimi.dsi.fastutil.ints.IntArrayList;
import it.unimi.dsi.fastutil.ints.IntList;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Optional;

import javax.annotation.Nullable;

import net.minecraft.core.NonNullList;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.player.StackedContents;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingRecipe;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SmeltingRecipe;

/**
 * Recursive crafting over the pocket plus the guardian's inventory — a small,
 * self-contained crafter (no vanilla player object needed).
 * Everything is simulated against copies first; only a complete plan is
 * committed, so the pocket is never left half-crafted.
 */
public final class Crafting {
    public enum Outcome {
        OK,
        MISSING, // a recipe exists but materials are lacking (list says what)
        NO_RECIPE // no known recipe makes any candidate
    }

    /**
     * @param outcome what happened
     * @param made final count produced (OK only)
     * @param missing what was lacking, for MISSING (empty otherwise)
     */
    public record Result(Outcome outcome, int made, String missing) {
    }

    /**
     * Material families a player treats as interchangeable; used to widen a
     * single candidate and to keep recursion from crafting one member of a
     * family out of another.
     */
    private static final java.util.List<net.minecraft.tags.TagKey<Item>> FAMILIES = java.util.List.of(
            net.minecraft.tags.ItemTags.f_13146_, net.minecraft.tags.ItemTags.f_13168_,
            net.minecraft.tags.ItemTags.f_215867_, net.minecraft.tags.ItemTags.f_13191_,
            net.minecraft.tags.ItemTags.f_13155_, net.minecraft.tags.ItemTags.f_13157_,
            net.minecraft.tags.ItemTags.f_244389_, net.minecraft.tags.ItemTags.f_13175_,
            net.minecraft.tags.ItemTags.f_13174_, net.minecraft.tags.ItemTags.f_13173_,
            net.minecraft.tags.ItemTags.f_13176_, net.minecraft.tags.ItemTags.f_13170_,
            net.minecraft.tags.ItemTags.f_13177_, net.minecraft.tags.ItemTags.f_13178_,
            net.minecraft.tags.ItemTags.f_254662_);

    private final ServerLevel level;
    /**
     * Output item to every recipe that makes it, in recipe-manager order.
     */
    private final java.util.Map<Item, List<CraftingRecipe>> byResult = new HashMap<>();

    /** plan-time stacks = copies; real = the stack we'll actually deduct from. */
    private static final class Sim {
        final ItemStack plan;
        @Nullable
        final ItemStack real;

        Sim(ItemStack plan, @Nullable ItemStack real) {
            this.plan = plan;
            this.real = real;
        }
    }

    private final List<Sim> sims = new ArrayList<>();
    /**
     * Result count of the most recent successful tryCraft.
     */
    private int lastYield;
    /**
     * Shared by the whole craft() call, including failed probes and extra crafts; once spent,
     * every tryCraft returns false.
     */
    private int budget = 3000; // recipe attempts per run: bounds weird recursion

    /**
     * Built per call, so the recipe index reflects the recipes loaded at that moment.
     */
    private Crafting(ServerLevel level, List<ItemStack> sources) {
        this.level = level;
        for (CraftingRecipe r : level.m_7465_().m_44013_(RecipeType.f_44107_)) {
            if (r.m_5598_() || r.m_142505_() || !r.m_8004_(3, 3)) {
                continue; // skip special, incomplete and oversized recipes
            }
            ItemStack result = r.m_8043_(level.m_9598_());
            if (!result.m_41619_()) {
                byResult.computeIfAbsent(result.m_41720_(), k -> new ArrayList<>()).add(r);
            }
        }
        for (ItemStack s : sources) {
            // plan is a copy that the simulation shrinks; real is the original stack, touched only
            // by commit.
            if (!s.m_41619_() && !s.m_41768_() && !s.m_41793_() && !s.m_41788_()) {
                sims.add(new Sim(s.m_41777_(), s)); // damaged, enchanted or named stacks are never used
            }
        }
    }

    // ── candidate expansion ──────────────────────────────────────────────────
    /**
     * Every item the kid may try for this thing: its own candidates, and when
     * there is only one, every item sharing one of its material families.
     */
    public static List<Item> candidates(Targets.Things what) {
        java.util.Set<Item> out = new java.util.LinkedHashSet<>(what.candidates());
        // Widening applies only to single-candidate things, so a member of a family becomes any
        // member of that family.
        if (what.candidates().size() == 1) {
            ItemStack one = new ItemStack(what.candidates().get(0));
            for (net.minecraft.tags.TagKey<Item> family : FAMILIES) {
                if (one.m_204117_(family)) {
                    net.minecraft.core.registries.BuiltInRegistries.f_257033_.m_203431_(family)
                            .ifPresent(set -> set.forEach(h -> out.add(h.m_203334_())));
                }
            }
        }
        return new ArrayList<>(out);
    }

    // ── public surface ───────────────────────────────────────────────────────
    private static List<ItemStack> sources(Pocket pocket, @Nullable ServerPlayer guardian,
            ServerLevel level) {
        // Pocket stacks come first, so tryCraft takes from the pocket before the guardian.
        List<ItemStack> out = new ArrayList<>(pocket.stacks());
        // The guardian's inventory counts only when the guardian is in this same level.
        if (guardian != null && guardian.m_9236_() == level) {
            out.addAll(guardian.m_150109_().f_35974_);
        }
        return out;
    }

    /**
     * Craft up to {@code count} of the first candidate that can be made, first
     * from what is at hand, then with missing ingredients crafted on the way.
     */
    public static Result craft(ServerLevel level, Pocket pocket, @Nullable ServerPlayer guardian,
            List<Item> candidates, int count, java.util.function.Consumer<ItemStack> overflow) {
        Crafting c = new Crafting(level, sources(pocket, guardian, level));
        int made = 0;
        Item chosen = null;
        // Depth 2 tries only direct crafts; depth 0 allows two levels of sub-crafting. Every
        // candidate is tried directly before any needs sub-crafting, so an item makeable from what
        // is at hand wins.
        for (int depth : new int[] {2, 0}) { // direct only, then with sub-crafting
            for (Item item : candidates) {
                if (c.craftOnce(item, depth, java.util.Set.of())) {
                    chosen = item;
                    made = c.lastYield;
                    break;
                }
            }
            if (chosen != null) {
                break;
            }
        }
        // Extra crafts toward the requested count on the winning item.
        int crafts = 1;
        // At most 16 crafts in total, stopping once made reaches count, so it can overshoot: count
        // 5 with yield 4 gives 2 crafts and 8 made. Extra crafts may sub-craft too.
        while (chosen != null && made < count && crafts < 16 && c.craftOnce(chosen, 0, java.util.Set.of())) {
            made += c.lastYield;
            crafts++;
        }
        // Nothing has been committed here; the simulated sims are simply discarded.
        if (made == 0) {
            // Distinguish "missing materials" from "no such recipe".
            boolean known = candidates.stream().anyMatch(i -> !c.recipesFor(i).isEmpty());
            return new Result(known ? Outcome.MISSING : Outcome.NO_RECIPE, 0,
                    known ? c.missing(candidates) : "");
        }
        c.commit(pocket, guardian, overflow);
        return new Result(Outcome.OK, made, "");
    }

    private List<CraftingRecipe> recipesFor(Item item) {
        return byResult.getOrDefault(item, List.of());
    }

    // ── simulation ───────────────────────────────────────────────────────────
    /**
     * Craft one {@code item} into the sim, recursively crafting missing
     * ingredients while {@code depth} is below 2. Returns false (with sim
     * unchanged) if it can't be produced.
     */
    private boolean craftOnce(Item item, int depth, java.util.Set<Item> chain) {
        // Each recipe is first tried with materials already in the sim.
        for (CraftingRecipe r : recipesFor(item)) {
            if (tryCraft(r)) {
                return true;
            }
        }
        // Recursion stops here: top level depth 0, sub-craft depth 1, sub-sub-craft depth 2 tries
        // only direct crafts.
        if (depth >= 2) {
            return false;
        }
        // A copy per branch, so siblings don't see each other's items; it blocks cycles such as A
        // from B from A.
        java.util.Set<Item> next = new java.util.HashSet<>(chain);
        next.add(item);
        // Plan the recipe, then for each missing ingredient try each
        // option (planks accept any plank, etc).
        for (CraftingRecipe r : recipesFor(item)) {
            // Sub-crafts done for a recipe that still fails are rolled back to this point.
            int[] before = snapshot();
            // Fills at most four missing ingredients per recipe, one sub-craft per pass.
            for (int pass = 0; pass < 4; pass++) {
                Ingredient missing = firstMissing(r);
                if (missing == null) {
                    break;
                }
                boolean madeOne = false;
                int tried = 0;
                for (ItemStack option : missing.m_43908_()) {
                    // Only the first eight options of an ingredient are tried, to bound the
                    // search.
                    if (tried++ >= 8) {
                        break;
                    }
                    if (next.contains(option.m_41720_())
                            || sameFamily(item, option.m_41720_())) {
                        continue; // never craft an item out of its own family
                    }
                    if (craftOnce(option.m_41720_(), depth + 1, next)) {
                        madeOne = true;
                        break;
                    }
                }
                if (!madeOne) {
                    break;
                }
            }
            if (tryCraft(r)) {
                return true;
            }
            restore(before);
        }
        return false;
    }

    /** True if both items share one of the material families. */
    private static boolean sameFamily(Item a, Item b) {
        ItemStack x = new ItemStack(a), y = new ItemStack(b);
        for (var family : FAMILIES) {
            if (x.m_204117_(family) && y.m_204117_(family)) {
                return true;
            }
        }
        return false;
    }

    /** Consume one copy of recipe into the sim; false if materials run out. */
    private boolean tryCraft(CraftingRecipe r) {
        // The budget is spent on failed attempts as well.
        if (--budget < 0) {
            return false;
        }
        // Built from plan copies only, so it sees the simulated state including earlier crafted
        // results.
        StackedContents contents = new StackedContents();
        for (Sim s : sims) {
            contents.m_36466_(s.plan);
        }
        IntList picked = new IntArrayList();
        if (!contents.m_36475_(r, picked)) {
            return false;
        }
        int[] before = snapshot();
        NonNullList<Ingredient> list = r.m_7527_();
        // Consume: take from the first sim stack that matches each picked ingredient.
        List<ItemStack> remainders = new ArrayList<>();
        // picked gives one item id per ingredient slot, in order; entries with id 0 take nothing.
        for (int i = 0; i < list.size() && i < picked.size(); i++) {
            int id = picked.getInt(i);
            if (id == 0) {
                continue;
            }
            net.minecraft.world.item.Item want = net.minecraft.world.item.Item.m_41445_(id);
            Ingredient ing = list.get(i);
            boolean took = false;
            for (Sim s : sims) {
                // Takes from the first matching sim: pocket, then guardian, then results crafted
                // earlier in this run.
                if (!s.plan.m_41619_() && s.plan.m_150930_(want) && ing.test(s.plan)) {
                    // A single-item copy is taken before shrinking so its crafting remainder can
                    // be read.
                    ItemStack one = s.plan.m_255036_(1);
                    s.plan.m_41774_(1);
                    if (one.hasCraftingRemainingItem()) {
                        remainders.add(one.getCraftingRemainingItem());
                    }
                    took = true;
                    break;
                }
            }
            if (!took) {
                // A partly consumed recipe is rolled back, leaving the sim unchanged.
                restore(before);
                return false;
            }
        }
        ItemStack result = r.m_8043_(level.m_9598_()).m_41777_();
        lastYield = result.m_41613_();
        // Results join the sim with no real stack, so later crafts can consume them and commit
        // gives what is left to the pocket.
        sims.add(new Sim(result, null));
        for (ItemStack rest : remainders) {
            if (!rest.m_41619_()) {
                sims.add(new Sim(rest, null));
            }
        }
        return true;
    }

    /** The first required ingredient the current sim can't supply, or null. */
    @Nullable
    private Ingredient firstMissing(CraftingRecipe r) {
        // Per-sim counts left, so one stack can't cover more slots than it holds. Each slot claims
        // the first stack that still has items.
        int[] left = new int[sims.size()];
        for (int i = 0; i < left.length; i++) {
            left[i] = sims.get(i).plan.m_41613_();
        }
        for (Ingredient ing : r.m_7527_()) {
            if (ing.m_43947_()) {
                continue;
            }
            int found = -1;
            for (int i = 0; i < left.length; i++) {
                if (left[i] > 0 && ing.test(sims.get(i).plan)) {
                    found = i;
                    break;
                }
            }
            if (found < 0) {
                return ing;
            }
            left[found]--;
        }
        return null;
    }

    /** Best-effort "you were missing…" for the kid's actual ask. */
    private String missing(List<Item> candidates) {
        String best = null;
        int fewest = Integer.MAX_VALUE;
        for (Item item : candidates) {
            for (CraftingRecipe r : recipesFor(item)) {
                // Snapshot-free shallow count: how many ingredient slots unmet?
                int[] left = new int[sims.size()];
                for (int i = 0; i < left.length; i++) {
                    left[i] = sims.get(i).plan.m_41613_();
                }
                java.util.Map<String, Integer> lacking = new java.util.LinkedHashMap<>();
                for (Ingredient ing : r.m_7527_()) {
                    if (ing.m_43947_()) {
                        continue;
                    }
                    int found = -1;
                    for (int i = 0; i < left.length; i++) {
                        if (left[i] > 0 && ing.test(sims.get(i).plan)) {
                            found = i;
                            break;
                        }
                    }
                    if (found >= 0) {
                        left[found]--;
                    } else if (ing.m_43908_().length > 0) {
                        // Named after the ingredient's first option; two unmet slots of the same
                        // name give "2 stick".
                        lacking.merge(ing.m_43908_()[0].m_41786_().getString(), 1, Integer::sum);
                    }
                }
                int total = lacking.values().stream().mapToInt(Integer::intValue).sum();
                // On a tie the earlier recipe's list is kept.
                if (total > 0 && total < fewest) {
                    fewest = total;
                    // e.g. "1 planks, 2 stick"
                    List<String> parts = new ArrayList<>();
                    lacking.forEach((name, n) -> parts.add(n + " " + name));
                    best = String.join(", ", parts);
                }
            }
        }
        // "?" when no recipe had an unmet slot.
        return best != null ? best : "?";
    }

    // ── snapshot/rollback so failed branches leave nothing behind ────────────
    private int[] snapshot() {
        // Layout: s[0] is the sim count, then each sim's plan count.
        int[] s = new int[sims.size() + 1];
        s[0] = sims.size();
        for (int i = 0; i < sims.size(); i++) {
            s[i + 1] = sims.get(i).plan.m_41613_();
        }
        return s;
    }

    private void restore(int[] s) {
        // Between snapshot and restore sims are only appended, so dropping the tail and resetting
        // the counts restores the state exactly.
        while (sims.size() > s[0]) {
            sims.remove(sims.size() - 1);
        }
        for (int i = 0; i < s[0]; i++) {
            sims.get(i).plan.m_41764_(s[i + 1]);
        }
    }

    /** Apply the plan: real stacks shrink by what their sims consumed. */
    private void commit(Pocket pocket, @Nullable ServerPlayer guardian,
            java.util.function.Consumer<ItemStack> overflow) {
        List<ItemStack> made = new ArrayList<>();
        for (Sim s : sims) {
            if (s.real == null) {
                // Intermediate results that were fully consumed end up empty and are not handed
                // out.
                if (!s.plan.m_41619_()) {
                    made.add(s.plan);
                }
                continue;
            }
            // Plan counts only shrink from the real count, so the difference is what the plan
            // consumed.
            int used = s.real.m_41613_() - s.plan.m_41613_();
            if (used > 0) {
                s.real.m_41774_(used);
            }
        }
        // The guardian's inventory is marked changed after its stacks were shrunk directly.
        if (guardian != null) {
            guardian.m_150109_().m_6596_();
        }
        for (ItemStack m : made) {
            // What the pocket can't take goes to overflow.
            ItemStack rest = pocket.add(m);
            if (!rest.m_41619_()) {
                overflow.accept(rest);
            }
        }
    }

    // ── smelting ─────────────────────────────────────────────────────────────
    /**
     * Smelt up to {@code max} of the target things from the pocket and the
     * guardian's inventory into the pocket; what doesn't fit goes to
     * {@code overflow}.
     *
     * @return how many items were smelted.
     */
    public static int cook(ServerLevel level, Pocket pocket, @Nullable ServerPlayer guardian,
            Targets.Things what, int max, java.util.function.Consumer<ItemStack> overflow) {
        int done = 0;
        for (ItemStack stack : sources(pocket, guardian, level)) {
            if (done >= max) {
                break;
            }
            // With any() every stack qualifies; otherwise the thing's test must match.
            if (stack.m_41619_() || !(what.any() || what.test().test(stack))) {
                continue;
            }
            Optional<SmeltingRecipe> recipe = level
                    .m_7465_()
                    .m_44015_(RecipeType.f_44108_, new net.minecraft.world.SimpleContainer(stack.m_255036_(1)), level);
            if (recipe.isEmpty()) {
                continue; // not smeltable
            }
            ItemStack out = recipe.get().m_8043_(level.m_9598_());
            if (out.m_41619_() || (what.any() && !out.m_41614_())) {
                continue; // with no specific target, only yield cooked food
            }
            // Smelting is instant and needs no fuel; the source stack shrinks right away.
            int n = Math.min(stack.m_41613_(), max - done);
            stack.m_41774_(n);
            // E.g. 20 inputs yielding 1 each give 20 outputs; 70 outputs would go to the pocket as
            // 64 then 6.
            int total = out.m_41613_() * n;
            while (total > 0) {
                ItemStack batch = out.m_255036_(Math.min(total, out.m_41741_()));
                total -= batch.m_41613_();
                ItemStack rest = pocket.add(batch);
                if (!rest.m_41619_()) {
                    overflow.accept(rest);
                }
            }
            // done counts inputs consumed, not outputs produced.
            done += n;
        }
        if (guardian != null) {
            guardian.m_150109_().m_6596_();
        }
        return done;
    }
}
