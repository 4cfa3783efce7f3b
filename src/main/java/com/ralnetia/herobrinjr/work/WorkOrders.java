package com.ralnetia.herobrinjr.work;

import com.ralnetia.herobrinjr.ai.AiReply;
import com.ralnetia.herobrinjr.brain.KidBrain;
import com.ralnetia.herobrinjr.config.HJConfig;
import com.ralnetia.herobrinjr.dialogue.Lines;
import com.ralnetia.herobrinjr.entity.LittleHerobrineEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;

/**
 * Turns the brain's {@link AiReply.Task}s (or a direct order), still raw strings, into concrete
 * {@link WorkTask}s to queue up on the {@link WorkRunner}, applying the work and cheat config gates.
 * A direct order announces its first task in chat. Stopping work ({@link #stop}) lives here too.
 * <p>
 * <b>Guards:</b> orders and stops only count if the actor is the kid's guardian, and a kid at school
 * or hiding takes no orders.
 */
public final class WorkOrders {

    private WorkOrders() {
    }

    /** One parsed order before it becomes a {@link WorkTask}: skill + target + amount. */
    private record Order(Skill skill, String target, int count) {
    }

    /** Orders out of a brain reply; unknown skills are dropped and nothing is announced. */
    public static void fromAi(LittleHerobrineEntity kid, ServerPlayer actor, List<AiReply.Task> tasks, String lang) {
        List<Order> orders = new ArrayList<>();
        for (AiReply.Task t : tasks) {
            Skill skill = Skill.of(t.skill());
            // Skill.of gives null for a skill name it doesn't know. Such tasks are dropped without
            // a word, and if all of them go, give() refuses silently on the empty list.
            if (skill != null) orders.add(new Order(skill, t.target(), t.count()));
        }
        // speak is false, so brain orders get neither the start line nor a spoken stop
        // confirmation.
        give(kid, actor, orders, lang, false);
    }

    /** A direct order; speaks confirmations. */
    public static boolean fromCommand(LittleHerobrineEntity kid, ServerPlayer actor, Skill skill, String target, int count, String lang) {
        // True when something was queued or a stop went through. False on any refusal, whether
        // silent or spoken.
        return give(kid, actor, List.of(new Order(skill, target, count)), lang, true);
    }

    /** Drop the queue and stand down (guardian only). The "stop" skill also reaches here via {@link #give}. */
    public static void stop(LittleHerobrineEntity kid, ServerPlayer actor, boolean speak) {
        // This repeats the guardian check in give(), because stop is public and can be called
        // directly.
        if (!actor.m_20148_().equals(kid.getGuardianId())) return;
        kid.work().stop(WorkRunner.Cause.STOPPED, speak);
    }

    private static boolean give(LittleHerobrineEntity kid, ServerPlayer actor, List<Order> orders, String lang, boolean speak) {
        // These refusals stay silent and happen before any line is spoken.
        if (orders.isEmpty() || !actor.m_20148_().equals(kid.getGuardianId())
                || kid.isAtSchool() || kid.isHiding()) {
            return false;
        }
        // A stop anywhere in the list wins over every other order. It runs before the work config
        // check, so work can still be halted when work is disabled.
        if (orders.stream().anyMatch(o -> o.skill() == Skill.STOP)) {
            stop(kid, actor, speak);
            return true;
        }

        Map<String, Object> vars = KidBrain.baseVars(kid);
        if (!HJConfig.ALLOW_WORK.get()) {
            say(kid, "work_disabled", vars);
            return false;
        }

        // Build at most four tasks in order; the first order that can't be resolved ends the list,
        // and whatever resolved before it is still queued.
        List<WorkTask> tasks = new ArrayList<>();
        for (Order o : orders) {
            if (tasks.size() >= 4) break;
            WorkTask t = build(kid, actor, o, lang, vars);
            if (t == null) break;
            tasks.add(t);
        }
        // The order that failed has usually said why already, so nothing more is spoken here.
        if (tasks.isEmpty()) return false;
        kid.work().order(tasks);
        if (speak) {
            // Copy the map before adding the task key, so the shared base map stays unchanged.
            Map<String, Object> v = new HashMap<>(vars);
            // Only the first task is named, even when up to four were queued.
            v.put("task", tasks.get(0).title(lang));
            say(kid, "work_start", v);
        }
        return true;
    }

    /** One order → a task, or null if it can't be done (the kid usually says why). */
    @Nullable
    private static WorkTask build(LittleHerobrineEntity kid, ServerPlayer actor, Order o, String lang, Map<String, Object> vars) {
        // The cast assumes the kid is on the server side.
        ServerLevel level = (ServerLevel) kid.m_9236_();
        // A null target becomes an empty string, so the lookups below and unknown() never see
        // null.
        String target = o.target() == null ? "" : o.target().trim();
        return switch (o.skill()) {
            case KILL -> {
                Targets.Creatures what = Targets.creatures(level, actor.m_20182_(), target, lang);
                if (what != null) yield new KillTask(what, o.count());
                // Forgive a "kill dirt": if it's a gatherable, collect it instead.
                Targets.Gather gather = Targets.gather(level, target, lang);
                // A craft-only gatherable is not redirected to crafting here. It falls through to
                // the unknown line.
                if (gather != null && gather.mode() != Targets.Mode.CRAFT) yield new CollectTask(gather, o.count());
                yield unknown(kid, target, vars);
            }
            case COLLECT -> {
                Targets.Gather what = Targets.gather(level, target, lang);
                if (what == null) {
                    // Forgive a "collect zombies": if it's a creature, kill it instead.
                    Targets.Creatures creatures = Targets.creatures(level, actor.m_20182_(), target, lang);
                    if (creatures != null) yield new KillTask(creatures, o.count());
                    yield unknown(kid, target, vars);
                }
                if (what.mode() == Targets.Mode.CRAFT) {
                    // A crafted thing has no natural source: the answer there is craft, not collect.
                    Targets.Things item = Targets.things(target, lang);
                    yield item == null ? unknown(kid, target, vars) : new CraftTask(item, o.count());
                }
                yield new CollectTask(what, o.count());
            }
            case PICKUP -> {
                Targets.Things what = Targets.things(target, lang);
                // Pickup takes no count, so the order's amount is ignored.
                yield what == null ? unknown(kid, target, vars) : new PickupTask(what);
            }
            case CRAFT -> {
                Targets.Things what = Targets.things(target, lang);
                // A match flagged any(), or one with no candidates, is refused.
                if (what == null || what.any() || what.candidates().isEmpty()) yield unknown(kid, target, vars);
                yield new CraftTask(what, o.count());
            }
            case COOK -> {
                if (!HJConfig.ALLOW_CHEATY_ACTIONS.get()) {
                    say(kid, "cheats_disabled", vars);
                    yield null;
                }
                Targets.Things what = Targets.things(target, lang);
                yield what == null ? unknown(kid, target, vars) : new CookTask(what, o.count());
            }
            // This ignores the target and never refuses. The cheat setting is handed to the task
            // instead of blocking it.
            case TORCH -> new TorchTask(o.count(), HJConfig.ALLOW_CHEATY_ACTIONS.get());
            case GOTO -> {
                GotoTask t = GotoTask.to(actor, target);
                // An unresolved target and an actor in a different level from the kid both get the
                // same line.
                if (t == null || actor.m_9236_() != kid.m_9236_()) {
                    say(kid, "goto_far", vars);
                    yield null;
                }
                yield t;
            }
            default -> null; // STOP is handled in give()
        };
    }

    @Nullable
    private static WorkTask unknown(LittleHerobrineEntity kid, String target, Map<String, Object> vars) {
        Map<String, Object> v = new HashMap<>(vars);
        // An empty target is shown as "?" so the line never has a blank name.
        v.put("target", target.isEmpty() ? "?" : target);
        say(kid, "work_unknown", v);
        return null;
    }

    private static void say(LittleHerobrineEntity kid, String category, Map<String, Object> vars) {
        KidBrain.say(kid, Lines.pick(kid.lang(), category, vars));
    }
}
