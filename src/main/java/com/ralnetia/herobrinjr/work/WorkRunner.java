package com.ralnetia.herobrinjr.work;

import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.phys.Vec3;

/**
 * The work brain. One queue of {@link WorkTask}s, one walker, one pocket.
 *
 * <p>Also remembers where she was sitting when a job came in, and brings her
 * back there afterwards — walking, or blinking when walking fails.</p>
 */
public final class WorkRunner {

    /** Hard ceiling: 10 minutes of doing the job. */
    private static final int MAX_TICKS = 20 * 600;

    /** 30 seconds to reach the guardian or her spot before giving up on the walk. */
    private static final int DELIVER_TICKS = 20 * 30;

    /**
     * IDLE is the only resting phase. WORK runs the queue head, DELIVER walks to the guardian, and
     * RETURN walks back to the remembered spot.
     */
    public enum Phase { IDLE, WORK, DELIVER, RETURN }

    /** Why work stopped. Drives both the line and whether she carries the pocket to you. */
    public enum Cause {
        FINISHED,        // done — deliver
        STOPPED,         // said so — bring it here
        REPLACED,        // new job coming
        FOLLOW,          // follow overrules work
        STAY,            // stay overrules return
        SCHOOL,
        GUARDIAN_GONE,
        GUARDIAN_DIED,
        TIMEOUT,
        DISMISSED
    }

    private final LittleHerobrineEntity kid;
    private final Mover mover;
    /**
     * The head of the queue is the current task. Every queued task gets onStop exactly once,
     * either when polled in tickWork or in endTasks.
     */
    private final Deque<WorkTask> queue = new ArrayDeque<>();
    private final Pocket pocket = new Pocket();

    private Phase phase = Phase.IDLE;
    /**
     * Game time when the job was ordered. The 10-minute ceiling counts from here, so time spent on
     * mid-job deliveries counts too.
     */
    private long startedAt;
    /**
     * Reset by every phase change and by resume(). Both walk budgets (DELIVER_TICKS) are measured
     * against it.
     */
    private int phaseTicks;

    /** Where she sat. Null when there is nowhere to go back to. */
    @Nullable private Vec3 spot;
    private float spotYaw;
    @Nullable private ResourceKey<Level> spotDim;

    /** Set when a full pocket interrupts the job: hand it over, then go back to work. */
    private boolean resumeAfterDelivery;

    /** Whether any finished task of this job gathers; decides the empty-handed line. */
    private boolean gathered;

    /** The last finished gather job, kept for its deliveryLine/deliveryDesc until the pocket is handed over. */
    @Nullable private WorkTask delivery;

    /** Bounds override for tests. Normally null. */
    @Nullable public BoundingBox testBounds;

    public WorkRunner(LittleHerobrineEntity kid) {
        this.kid = kid;
        this.mover = new Mover(kid);
    }

    // ── Queries ─────────────────────────────────────────────────

    public Pocket pocket() { return pocket; }

    public boolean active() { return phase != Phase.IDLE; }

    public Phase phase() { return phase; }

    public @Nullable WorkTask current() { return queue.peek(); }

    /**
     * A copy, so callers cannot change the live queue.
     */
    public List<WorkTask> tasks() { return new ArrayList<>(queue); }

    // ── Receiving a job ─────────────────────────────────────────

    /** Start (or replace with) a new job. A job always outranks sitting: she gets up. */
    public void order(List<WorkTask> tasks) {
        // An empty order leaves the current job running instead of cancelling it.
        if (tasks.isEmpty()) return;

        // The old tasks get onStop before the new ones are queued.
        endTasks();

        // Only while no spot is held, so replacing a job mid-way keeps the spot from the first
        // one.
        if (kid.isSitting() && spot == null) {
            rememberSpot();
        }

        // A job always comes before sitting: get up so she can walk away.
        kid.standForWork();

        queue.addAll(tasks);
        startedAt = kid.level().getGameTime();
        gathered = false;
        delivery = null;
        resumeAfterDelivery = false;
        to(Phase.WORK);
    }

    /** Remember where she is now as the spot to come back to. */
    void stayHere() {
        rememberSpot();
    }

    private void rememberSpot() {
        spot = kid.position();
        spotYaw = kid.getYRot();
        spotDim = kid.level().dimension();
    }

    // ── The clock ───────────────────────────────────────────────

    public void tick() {
        // Client-side copies never advance the job.
        if (!(kid.level() instanceof ServerLevel level)) return;
        phaseTicks++;
        ServerPlayer g = kid.getGuardian();

        // 10 minutes is enough. Whatever was gathered goes to you, and she comes back.
        if (phase == Phase.WORK && level.getGameTime() - startedAt > MAX_TICKS) {
            stop(Cause.TIMEOUT, true);
            return;
        }

        switch (phase) {
            case WORK -> tickWork(context(level, g));
            case DELIVER -> tickDeliver(g);
            case RETURN -> tickReturn();
            default -> { }
        }
    }

    private void tickWork(WorkContext c) {
        WorkTask t = queue.peek();
        // Defensive: the queue drained without a finish() call.
        if (t == null) { finish(); return; }

        // Every tick this task spends at the head of the queue counts against its limit.
        t.activeTicks++;

        WorkTask.Status s;
        // Strictly greater, so a 2400-tick limit gives 2400 calls to tick() and the 2401st ends
        // it.
        if (t.activeTicks > t.timeLimit()) {
            // Out of time: done if she got anything, failed otherwise.
            s = t.doneOr("work_cancelled");
        } else {
            s = t.tick(c);
        }
        if (s == WorkTask.Status.RUNNING) {
            // Full pocket: take it to you, then come back to the job.
            if (pocket.full()) {
                say("work_pocket_full", Map.of());
                resumeAfterDelivery = true;
                to(Phase.DELIVER);
            }
            return;
        }

        // Polled before onStop, so the endTasks call below cannot stop this task a second time.
        queue.poll();
        t.onStop(c);
        mover.reset();

        if (s == WorkTask.Status.FAILED) {
            // Say why, drop the rest of the queue, and deliver whatever she has.
            if (t.failure() != null) say(t.failure(), t.failureVars());
            endTasks();
            finish();
            return;
        }

        if (t.gathers()) gathered = true;
        // The last finished task with a deliveryLine wins, whether or not it gathers.
        if (t.deliveryLine() != null) delivery = t;

        if (t.partial()) {
            // It stopped short of its target — say how far it got.
            say("work_partial", Map.of("have", t.progress(), "need", t.need(), "target", t.label()));
        } else if (t.doneLine() != null) {
            say(t.doneLine(), t.doneVars());
        }

        if (queue.isEmpty()) finish();
    }

    /** Queue empty: go to you if she carries something, otherwise back to her spot or idle. */
    private void finish() {
        // Only a non-empty pocket sends her to the guardian. The rest of the job is already gone.
        if (!pocket.isEmpty()) {
            to(Phase.DELIVER);
            return;
        }

        // Nothing to carry: only remark on it if the job was meant to gather.
        if (gathered) {
            say("work_done_nothing", Map.of());
        }
        afterDelivery();
    }

    private void afterDelivery() {
        // spot is her home; null means she never sat, so she resumes standing.
        to(spot != null ? Phase.RETURN : Phase.IDLE);
    }

    // ── Carrying it to you ──────────────────────────────────────

    private void tickDeliver(@Nullable ServerPlayer g) {
        // Only to a living, non-spectating guardian in the same dimension, and not forever.
        if (g == null || g.level() != kid.level() || !g.isAlive() || g.isSpectator()
                || phaseTicks > DELIVER_TICKS) {
            // A stale guardian, or a walk of more than 600 ticks, ends the whole job, even a
            // mid-job delivery.
            giveUpDelivery();
            return;
        }
        kid.getLookControl().setLookAt(g, 30.0F, 30.0F);
        Mover.Result r = mover.approach(g, 3.0, null);

        if (r == Mover.Result.UNREACHABLE) { giveUpDelivery(); return; }
        // Still walking. Keep trying next tick.
        if (r != Mover.Result.ARRIVED) return;

        // A mid-job delivery skips handOver(), so there is no reaction and delivery is kept for
        // the final handover.
        if (resumeAfterDelivery) {
            // Only emptying a full pocket: hand it over quietly and get back to work.
            resumeAfterDelivery = false;
            pocket.handOver(g);
            kid.swing(InteractionHand.MAIN_HAND);
            to(Phase.WORK);
            return;
        }

        handOver(g);
        afterDelivery();
    }

    /** Guardian out of reach: drop the job and go back, keeping the pocket. */
    private void giveUpDelivery() {
        resumeAfterDelivery = false;
        // The pocket is untouched here. periodic() may try the handover again later.
        endTasks();
        afterDelivery();
    }

    /** Empty the pocket into the guardian's hands and let her react to it. */
    public void handOver(ServerPlayer g) {
        // An empty pocket keeps delivery for a later handover.
        if (pocket.isEmpty()) return;

        // Capture everything that must survive the pocket being emptied below.
        String list = pocket.summary(6);
        boolean items = pocket.hasItems();
        WorkTask job = delivery;
        // Cleared before the pocket empties, so a later handover cannot reuse this job's line.
        delivery = null;

        pocket.handOver(g);
        kid.swing(InteractionHand.MAIN_HAND);
        // Emptied and swung even without items; the brain only hears about handovers that had
        // items.
        if (!items) return; // nothing in it — nothing to react to
        // Hand the moment off to the brain, with the job's own line if it has one.
        String lang = kid.lang();
        String real = job != null ? job.deliveryLine() : null;
        String realBrief = job != null ? job.deliveryDesc(lang, list) : null;
        if (real == null) real = "work_done";
        if (realBrief == null) {
            // Only Turkish gets its own wording. Any other language gets English.
            realBrief = "tr".equals(lang)
                    ? "Velinin verdiği işi bitirdin ve topladıklarını ona verdin: " + list + ". Buna kısa, karakterine uygun bir laf et."
                    : "You finished the job your guardian gave you and handed over what you gathered: " + list + ". Say something short about it, in character.";
        }
        // Unlike say(), this passes a briefing and the configured AI chance.
        KidBrain.react(kid, real, Map.of("list", list),
                realBrief, HJConfig.EVENT_AI_CHANCE.get(),
                KidBrain.Priority.HIGH);
    }

    /** What to hold: the current job's tool, or the pocket while she carries it to you. */
    public Item heldItem() {
        return switch (phase) {
            case WORK -> {
                WorkTask t = queue.peek();
                yield t != null ? t.heldItem() : Items.AIR;
            }
            case DELIVER -> pocket.showcase();
            default -> Items.AIR;
        };
    }

    // ── Sitting back down ───────────────────────────────────────

    private void tickReturn() {
        // A spot in another dimension is forgotten rather than walked to.
        if (spot == null || spotDim == null || spotDim != kid.level().dimension()) {
            spot = null;
            to(Phase.IDLE);
            return;
        }
        Mover.Result r = mover.approachSpot(spot, 0.8, null);

        // The walk gets DELIVER_TICKS (600 ticks). After that, or when not MOVING, she blinks.
        if (r == Mover.Result.MOVING && phaseTicks < DELIVER_TICKS) return;

        // Stuck or out of time: blink the rest of the way.
        if (r != Mover.Result.ARRIVED) {
            kid.blinkTo(spot.x, spot.y, spot.z);
        }
        kid.setYRot(spotYaw);
        kid.setYHeadRot(spotYaw);
        spot = null;
        to(Phase.IDLE);
        // Sits only after going IDLE, since to(IDLE) stops navigation.
        kid.sitAfterWork();
    }

    // ── Interruption and stop ───────────────────────────────────

    /** Interrupted mid-job: let the current task freeze and stop walking. */
    public void pause() {
        WorkTask t = queue.peek();
        if (t != null && kid.level() instanceof ServerLevel level) {
            t.onPause(context(level, kid.getGuardian()));
        }
        mover.reset();
    }

    /** Pick the job back up after a pause. */
    public void resume() {
        // Phase and startedAt are untouched, so the 10-minute ceiling keeps counting across the
        // pause.
        mover.reset();         // re-path on the next tick
        phaseTicks = 0;        // give the interrupted walk a fresh, full budget
    }

    /**
     * @param speak whether she says anything about it.
     */
    public void stop(Cause cause, boolean speak) {
        // Taken before the switch changes phase, so the line is only said if work was actually
        // running.
        boolean was = active();

        // Only the queue ends. The pocket keeps her company wherever she goes.
        endTasks();
        resumeAfterDelivery = false;

        switch (cause) {
            case FOLLOW -> {
                // Following replaces the spot, so she will not walk back to it later.
                spot = null;
                // Following with a full pocket — go and hand it over first.
                to(pocket.isEmpty() ? Phase.IDLE : Phase.DELIVER);
            }
            case STAY, REPLACED, SCHOOL, DISMISSED -> {
                // Stand down where she is; the pocket stays with her.
                spot = null;
                to(Phase.IDLE);
            }
            case GUARDIAN_GONE, GUARDIAN_DIED -> {
                // Nobody to carry it to: go back to her spot if she has one.
                to(spot != null ? Phase.RETURN : Phase.IDLE);
            }
            case FINISHED, STOPPED, TIMEOUT -> {
                if (!pocket.isEmpty()) to(Phase.DELIVER);
                else afterDelivery();
            }
        }

        if (speak && was) {
            // Running out of time gets its own line.
            say(cause == Cause.TIMEOUT ? "work_cancelled" : "work_stopped", Map.of());
        }
    }

    /** Stop for good and give the pocket to the guardian, or drop it if there is none. */
    public void leaveWith(@Nullable ServerPlayer guardian, Cause cause) {
        // Tasks are stopped first, so anything they borrowed is returned before the pocket leaves
        // her.
        stop(cause, false);
        if (pocket.isEmpty()) return;
        if (guardian != null) pocket.handOver(guardian);
        else pocket.dropFrom(kid);
    }

    // ── Periodic check ──────────────────────────────────────────

    public void periodic() {
        ServerPlayer g = kid.getGuardian();

        // No guardian -> no jobs.
        if (phase != Phase.IDLE && g == null) {
            stop(Cause.GUARDIAN_GONE, false);
            return;
        }

        // Only while idle and not at school.
        if (phase != Phase.IDLE || kid.isAtSchool()) return;

        // Reached only while idle, so the spot is dealt with before any pocket handover.
        if (spot != null) {
            if (!kid.isSitting()) {
                // On her feet: walk back to the spot.
                to(Phase.RETURN);
                return;
            }
            // Sitting somewhere else: blink back if the spot is in this dimension.
            if (spotDim == kid.level().dimension()) {
                kid.blinkTo(spot.x, spot.y, spot.z);
                kid.setYRot(spotYaw);
            }
            // Cleared whether she blinked or not.
            spot = null;
        }

        // Guardian close by: hand the pocket over, or walk to them if within 24 blocks.
        if (!pocket.isEmpty() && g != null && g.level() == kid.level() && g.isAlive() && !g.isSpectator()) {
            double d = kid.distanceToSqr(g);
            if (d < 9.0) handOver(g);
            else if (!kid.isSitting() && d < 24 * 24) to(Phase.DELIVER);
        }
    }

    public void onRemoved() {
        endTasks();
    }

    // ── Internals ───────────────────────────────────────────────

    /** Tear down every queued task and stop the walker. Leaves phase untouched. */
    private void endTasks() {
        // Off the server the tasks are dropped without onStop.
        if (!queue.isEmpty() && kid.level() instanceof ServerLevel level) {
            WorkContext c = context(level, kid.getGuardian());
            for (WorkTask t : queue) t.onStop(c);
        }
        queue.clear();
        mover.reset();
    }

    private void to(Phase next) {
        phase = next;
        phaseTicks = 0;
        mover.reset();
        // Going idle stops any leftover navigation.
        if (next == Phase.IDLE) {
            // Other phases leave navigation to the mover, which was just reset.
            kid.getNavigation().stop();
        }
    }

    /** Say a line from the category, at high priority. */
    private void say(String category, Map<String, ?> vars) {
        // No briefing and a 0.0 chance, unlike the handover reaction.
        KidBrain.react(kid, category, vars, null, 0.0,
                KidBrain.Priority.HIGH);
    }

    private WorkContext context(ServerLevel level, @Nullable ServerPlayer g) {
        // Within 48 blocks (2304 squared) the work centres on the guardian, otherwise on her.
        boolean near = g != null && g.level() == kid.level() && g.distanceToSqr(kid) < 48 * 48;
        Vec3 center = near ? g.position() : kid.position();
        return new WorkContext(kid, g, level, mover, pocket, center, testBounds, kid.lang(), this);
    }

    // ── Talk + storage ──────────────────────────────────────────

    /** "fetch 64 oak log, then deliver to you". */
    public String describe(String lang) {
        List<String> parts = new ArrayList<>();
        for (WorkTask t : queue) parts.add(t.describe(lang));
        if (parts.isEmpty()) {
            return switch (phase) {
                case DELIVER -> Lines.word(lang, "work_delivering", Map.of());
                case RETURN -> Lines.word(lang, "work_returning", Map.of());
                default -> "";
            };
        }
        // For example, two tasks join as "<first><then word> <second>".
        return String.join(Lines.word(lang, "work_then", Map.of()) + " ", parts);
    }

    /**
     * Only the pocket and spot are stored. Queue and phase are never saved.
     */
    public void save(CompoundTag tag) {
        pocket.save(tag);
        if (spot != null && spotDim != null) {
            CompoundTag s = new CompoundTag();
            s.putDouble("X", spot.x);
            s.putDouble("Y", spot.y);
            s.putDouble("Z", spot.z);
            s.putFloat("Yaw", spotYaw);
            s.putString("Dim", spotDim.location().toString());
            tag.put("HJWorkSpot", s);
        }
    }

    public void load(CompoundTag tag) {
        pocket.load(tag);
        // A job in progress does not survive a reload. The pocket does.
        queue.clear();
        // Set directly, not through to(), so load does not touch navigation.
        phase = Phase.IDLE;
        spot = null;
        if (tag.contains("HJWorkSpot")) {
            CompoundTag s = tag.getCompound("HJWorkSpot");
            ResourceLocation dim = ResourceLocation.tryParse(s.getString("Dim"));
            // A missing or malformed dimension id drops the whole spot.
            if (dim != null) {
                spot = new Vec3(s.getDouble("X"), s.getDouble("Y"), s.getDouble("Z"));
                spotYaw = s.getFloat("Yaw");
                spotDim = ResourceKey.create(Registries.DIMENSION, dim);
            }
        }
    }
}
