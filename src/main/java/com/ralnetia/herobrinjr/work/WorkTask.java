package com.ralnetia.herobrinjr.work;

import com.ralnetia.herobrinjr.dialogue.Lines;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;

/**
 * One unit of work.
 *
 * <p>Its whole contract with the world is the {@link WorkContext} it is handed
 * and the keys it hands back:</p>
 *
 * <ul>
 *   <li>{@code failure} — she cannot do it, say <b>this</b>.</li>
 *   <li>{@code doneLine} — finished; the line to say about it, if any.</li>
 * </ul>
 *
 * <p>Durations are in ticks (20 = 1s).</p>
 */
public abstract class WorkTask {

    /** What the state machine is allowed to hear back. */
    public enum Status { RUNNING, DONE, FAILED }

    /** Localized noun for her lines: "oak logs", "zombies kills". */
    protected final String label;

    /** Items gathered, mobs killed, blocks broken — whatever "progress" means for this task. */
    protected int progress;

    /** Target amount (0 = open-ended). */
    protected int need;

    /** Line category the task failed with; null = no failure. */
    protected @Nullable String failure;
    /**
     * Filled by the task and read by the runner for the failure line.
     */
    protected final Map<String, Object> failureVars = new HashMap<>();

    /** Line category for the completion line; null = speak nothing. */
    protected @Nullable String doneLine;
    protected final Map<String, Object> doneVars = new HashMap<>();

    /**
     * Ticks this task has been running, counted by WorkRunner each tick it is
     * the current task. {@code timeLimit()} is measured against this.
     */
    int activeTicks;

    /**
     * need 0 means open-ended. describe() and partial() both treat it that way.
     */
    protected WorkTask(String label, int need) {
        this.label = label;
        this.need = need;
    }

    // ── The contract ────────────────────────────────────────────

    /** Advance one step. */
    public abstract Status tick(WorkContext ctx);

    /** Her work was interrupted; the walker resets. */
    public void onPause(WorkContext ctx) { }

    /** Called when the task leaves the queue, whatever the cause. Return anything borrowed. */
    public void onStop(WorkContext ctx) { }

    /** Line key for how she names this thing to you. */
    protected abstract String word();

    // ── Craft surface ───────────────────────────────────────────

    /** True when this task produces something for the pocket. */
    public boolean gathers() { return false; }

    /** What to hold. Defaults to nothing. */
    public Item heldItem() { return Items.AIR; }

    /** Line category for handing over what this job gathered. Null = use the generic done line. */
    public @Nullable String deliveryLine() { return null; }

    /**
     * The delivery briefing for the AI message: a one-sentence concrete description
     * of what she finished and what she brought. Null = a generic one from the list.
     */
    public @Nullable String deliveryDesc(String lang, String summary) { return null; }

    /** Budget in ticks before she declares this task too long. */
    public int timeLimit() { return 20 * 120; }

    // ── Accessors the runner and the tools read ─────────────────

    public String label() { return label; }

    public int progress() { return progress; }

    public int need() { return need; }

    /** Localized timeline entry: "mine oak log (64)". */
    public String title(String lang) {
        String what = Lines.word(lang, word(), Map.of("target", label));
        // Count shown only above 1, while describe() shows it from 1. For need 1: title "x",
        // describe "x 0/1".
        return need > 1 ? what + " (" + need + ")" : what;
    }

    /** Localized resume/describe entry: "mine oak log 7/64". */
    public String describe(String lang) {
        String what = Lines.word(lang, word(), Map.of("target", label));
        // For need 64, progress 7: "x 7/64". For need 0, progress 3: "x (3)". For need 0, progress
        // 0: "x".
        return need > 0 ? what + " " + progress + "/" + need
                : progress > 0 ? what + " (" + progress + ")" : what;
    }

    // ── Helpers for implementations ─────────────────────────────

    protected Status fail(String key) {
        failure = key;
        // putIfAbsent keeps a target the task set itself.
        failureVars.putIfAbsent("target", label);
        return Status.FAILED;
    }

    /** Done if anything was made, otherwise fail with the given category. */
    protected Status doneOr(String key) {
        // Any progress counts as done, even short of need. partial() then reports the shortfall.
        return progress > 0 ? Status.DONE : fail(key);
    }

    public @Nullable String failure() { return failure; }

    public Map<String, Object> failureVars() { return failureVars; }

    public @Nullable String doneLine() { return doneLine; }

    public Map<String, Object> doneVars() { return doneVars; }

    /**
     * True when the task ended with some progress but short of its target,
     * so she can say how far she got.
     */
    public boolean partial() {
        // For need 64: progress 7 is partial. Progress 0 or 64 is not. For need 0 it is never
        // partial.
        return need > 0 && progress > 0 && progress < need;
    }
}
