// Stand-in for FML's ParallelDispatchEvent: a setup event whose enqueued work the loader runs after it.
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CompletableFuture;
import net.neoforged.bus.api.Event;

public abstract class ParallelDispatchEvent extends Event {
    private final List<Runnable> work = new ArrayList<>();
    private final CompletableFuture<Void> done = new CompletableFuture<>();

    public CompletableFuture<Void> enqueueWork(Runnable work) {
        this.work.add(work);
        // Shared by all tasks here; FML returns one future per task.
        return done;
    }

    // Host: runs the enqueued work in order.
    public void runEnqueuedWork() {
        work.forEach(Runnable::run);
        done.complete(null);
    }
}
