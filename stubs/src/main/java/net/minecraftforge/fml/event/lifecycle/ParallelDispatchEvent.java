// Stand-in for the host: ParallelDispatchEvent, a setup event; work enqueued on it runs at once on the loading thread.
package net.minecraftforge.fml.event.lifecycle;

import java.util.concurrent.CompletableFuture;
import net.minecraftforge.eventbus.api.Event;

public class ParallelDispatchEvent extends Event {
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        // Runs now; Forge runs it after dispatch.
        work.run();
        return CompletableFuture.completedFuture(null);
    }
}
