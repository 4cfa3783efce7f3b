/*
 * Keeps one shared queue counted in ticks. schedule may be called from any thread and stamps each
 * task with an absolute due tick. tick advances the counter and runs whatever is due. Both share
 * the class lock, but the tasks themselves run outside it.
 */
package com.ralnetia.herobrinjr.util;

import com.ralnetia.herobrinjr.HerobrinJr;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs work a number of server ticks later. {@link #tick} is called once per server tick (END
 * phase), so every task runs on the server thread. Cleared when the server stops.
 */
public final class Scheduler {

    private record Task(long due, Runnable run) {}

    /** Waiting tasks, in the order they were scheduled. */
    private static final List<Task> TASKS = new ArrayList<>();
    /** Ticks counted by {@link #tick}. */
    private static long now;

    private Scheduler() {}

    /** Runs {@code task} after {@code delayTicks} ticks; 0 or less means the next tick. */
    public static synchronized void schedule(int delayTicks, Runnable task) {
        // At now 10, schedule(0, t) stores due 11, so t runs on the very next tick.
        TASKS.add(new Task(now + Math.max(1, delayTicks), task));
    }

    public static void tick() {
        List<Runnable> due = new ArrayList<>();
        // Due tasks are taken out first, so a task that schedules another one (even with delay 0)
        // never runs it within this same tick.
        synchronized (Scheduler.class) {
            now++;
            TASKS.removeIf(t -> t.due <= now && due.add(t.run));
        }
        // Running outside the lock lets a task call schedule without blocking, and due tasks run
        // in the order they were added.
        for (Runnable task : due) {
            // One failing task must not stop the rest.
            try {
                task.run();
            } catch (Exception e) {
                HerobrinJr.LOGGER.error("[Herobrin Jr.] Scheduled task failed", e);
            }
        }
    }

    public static synchronized void clear() {
        TASKS.clear();
    }
}
