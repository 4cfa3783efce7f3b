/*
 * Runs each guardian's homework cycle. maybeAssign randomly writes a task into the guardian's
 * saved homework state, onKill and onItem advance it, and grade turns it into a result while
 * clearing it. Each progress change marks the saved data as changed and, when a companion kid is
 * found, makes it react. A per-player map holds a remembered result so that reviewLine speaks it
 * once; remember, forget and clear manage that map.
 */
package com.ralnetia.herobrinjr.school;

import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.data.HJData;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;
import com.ralnetia.herobrinjr.event.ServerEvents;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ThreadLocalRandom;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.tags.ItemTags;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.monster.Creeper;
import net.minecraft.world.entity.monster.Zombie;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;

/**
 * Teacher's homework: one small task is assigned at a time; {@link #grade}
 * turns it into a done/missed verdict, counting misses on the guardian's
 * {@code missed}.
 */
public final class Homework {

    /**
     * id keys byId and the hw_ word; need is the count that completes the task, e.g. three zombie
     * kills.
     */
    public enum Task {
        KILL_CREEPER("kill_creeper", 1),
        KILL_ZOMBIE("kill_zombie", 3),
        BONES("bones", 3),
        FLOWER("flower", 1),
        DIAMOND("diamond", 1);
        public final String id;
        public final int need;
        Task(String id, int need) { this.id = id; this.need = need; }
        /**
         * A linear search; an unknown or null stored type yields null, which callers treat as no
         * task.
         */
        @Nullable public static Task byId(String id) {
            for (Task t : values()) if (t.id.equals(id)) return t;
            return null;
        }
    }

    public enum Result { NONE, DONE, MISSED }

    /**
     * Even when this is forced true, a disabled config still blocks assignment.
     */
    @Nullable public static Boolean assignOverride; // forces the assignment roll when set (null = 60% chance)

    public static void clear() { LAST.clear(); }

    /**
     * A plain HashMap keyed by player UUID; an entry stays until reviewLine consumes it, forget
     * removes it, or clear empties the map.
     */
    private static final Map<UUID, Result> LAST = new HashMap<>();

    static void remember(ServerPlayer p, Result r) { LAST.put(p.m_20148_(), r); }
    static void forget(ServerPlayer p) { LAST.remove(p.m_20148_()); }

    /** The remembered homework verdict (cleared after use); "" when nothing is due. */
    public static String reviewLine(ServerPlayer p, String lang, Map<String, Object> vars) {
        // remove reads and discards in one step, so each verdict is spoken at most once; MISSED
        // picks the no-homework line.
        Result r = LAST.remove(p.m_20148_());
        if (r == null || r == Result.NONE) return "";
        return Lines.pick(lang, r == Result.DONE ? "teacher_homework_done" : "teacher_no_homework", vars);
    }

    /** Maybe assign new homework and announce it; "" when nothing was assigned. */
    public static String assignLine(ServerPlayer p, String lang, Map<String, Object> vars) {
        HJData data = HJData.get(p.f_8924_);
        HJData.Guardian g = data.guardian(p.m_20148_());
        Task assigned = maybeAssign(g);
        if (assigned == null) return "";
        // The data is flagged as changed only when a task was actually assigned.
        data.m_77762_();
        // Copying the vars keeps the caller's map free of the added task entry.
        Map<String, Object> v = new HashMap<>(vars);
        v.put("task", describe(lang, g.homework));
        return Lines.pick(lang, "teacher_homework", v);
    }

    private Homework() {}

    public static String describe(String lang, HJData.HomeworkState hw) {
        Task task = Task.byId(hw.type);
        if (task == null) return "";
        return Lines.word(lang, "hw_" + task.id, Map.of("need", task.need, "have", hw.progress));
    }

    /** Maybe assign a random new task (60% chance unless overridden); never when homework is disabled. */
    @Nullable
    public static Task maybeAssign(HJData.Guardian g) {
        // nextFloat is in [0,1), so the test against 0.6 gives a 60% chance; the roll happens
        // before the config check.
        boolean give = assignOverride != null ? assignOverride
                : ThreadLocalRandom.current().nextFloat() < 0.6f;
        if (!HJConfig.HOMEWORK.get() || !give) return null;
        Task[] all = Task.values();
        Task task = all[ThreadLocalRandom.current().nextInt(all.length)];
        // Overwrites any existing task without grading it, resetting progress and done.
        g.homework.type = task.id;
        g.homework.progress = 0;
        g.homework.done = false;
        return task;
    }

    /** Grade the homework: returns the verdict, updates missed, clears state. */
    public static Result grade(HJData.Guardian g) {
        // Inactive homework gives NONE and leaves missed unchanged.
        if (!g.homework.active()) return Result.NONE;
        Result r = g.homework.done ? Result.DONE : Result.MISSED;
        if (r == Result.MISSED) g.homework.missed++;
        // Clearing after the verdict means a second grade returns NONE.
        g.homework.clear();
        return r;
    }

    /** A kill by the guardian: progress KILL tasks. */
    public static void onKill(ServerPlayer guardian, LivingEntity dead) {
        HJData data = HJData.get(guardian.f_8924_);
        HJData.Guardian g = data.peek(guardian.m_20148_());
        // A missing guardian record or finished homework ignores further kills.
        if (g == null || !g.homework.active() || g.homework.done) return;
        Task task = Task.byId(g.homework.type);
        // Each matching kill adds 1; any other kill is ignored.
        boolean counts = (task == Task.KILL_CREEPER && dead instanceof Creeper)
                || (task == Task.KILL_ZOMBIE && dead instanceof Zombie);
        if (counts) progress(guardian, g, 1);
    }

    /** An item from the kid's guardian: bones / flower / diamond progress. */
    public static boolean onItem(LittleHerobrineEntity kid, ServerPlayer p, ItemStack stack) {
        // Only the kid's own guardian can hand in homework items.
        if (!p.m_20148_().equals(kid.getGuardianId())) return false;
        HJData.Guardian g = HJData.get(p.f_8924_).peek(p.m_20148_());
        if (g == null || !g.homework.active() || g.homework.done) return false;
        Task task = Task.byId(g.homework.type);
        if (task == Task.BONES && stack.m_150930_(Items.f_42500_)) {
            // The count is capped at what is still needed, e.g. need 3, progress 1 and a stack of
            // 5 bones takes 2; players with the instant-build ability keep their stack.
            int take = Math.min(stack.m_41613_(), task.need - g.homework.progress);
            if (!p.m_150110_().f_35937_) stack.m_41774_(take);
            progress(p, g, take);
            return true;
        }
        // Either of the two flower tags counts, one flower per call.
        if (task == Task.FLOWER && (stack.m_204117_(ItemTags.f_13145_) || stack.m_204117_(ItemTags.f_13148_))) {
            if (!p.m_150110_().f_35937_) stack.m_41774_(1);
            progress(p, g, 1);
            return true;
        }
        if (task == Task.DIAMOND && stack.m_150930_(Items.f_42415_)) {
            // The diamond is only shown and never consumed.
            progress(p, g, 1);
            return true;
        }
        // false means the item was not used for homework.
        return false;
    }

    private static void progress(ServerPlayer p, HJData.Guardian g, int amount) {
        Task task = Task.byId(g.homework.type);
        if (task == null) return;
        // Progress is clamped to need, so overshooting amounts still stop at need and set done.
        g.homework.progress = Math.min(task.need, g.homework.progress + amount);
        if (g.homework.progress >= task.need) g.homework.done = true;
        // The data is flagged before the reaction so the change is saved even when no kid is
        // around.
        HJData.get(p.f_8924_).m_77762_();
        LittleHerobrineEntity kid = ServerEvents.companion(p);
        if (kid == null) return;
        String lang = Lines.langOf(p);
        // Copying the base vars leaves the map returned by KidBrain.baseVars untouched.
        Map<String, Object> vars = new HashMap<>(KidBrain.baseVars(kid));
        vars.put("task", describe(lang, g.homework));
        vars.put("have", g.homework.progress);
        vars.put("need", task.need);
        // Completion reacts with HIGH priority, and partial progress with NORMAL.
        if (g.homework.done) {
            KidBrain.react(kid, "homework_done", vars, null, 0.0, KidBrain.Priority.HIGH);
        } else {
            KidBrain.react(kid, "homework_progress", vars, null, 0.0, KidBrain.Priority.NORMAL);
        }
    }
}
