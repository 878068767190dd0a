/* Stand-in for NeoForge's FMLClientSetupEvent (stubs/neoforge): only what net.jaltelor calls, plus the host's runner. */
package net.neoforged.fml.event.lifecycle;

import java.util.ArrayDeque;
import java.util.Deque;
import java.util.Objects;
import java.util.concurrent.CompletableFuture;

import net.neoforged.bus.api.Event;

/**
 * Posted on the mod buses during client setup. Work handed to enqueueWork is only queued; the
 * host runs it afterwards, in the order it was queued, with runEnqueuedWork.
 */
public class FMLClientSetupEvent extends Event {
    private final Deque<Task> queue = new ArrayDeque<>();

    public FMLClientSetupEvent() {
    }

    /** Queues the work; the future completes once the host has run it. */
    public CompletableFuture<Void> enqueueWork(Runnable work) {
        Task task = new Task(Objects.requireNonNull(work, "work"), new CompletableFuture<>());
        synchronized (queue) {
            queue.addLast(task);
        }
        return task.done();
    }

    /**
     * Host side: runs the queued work in order, including work queued while it runs. Every task
     * runs even if an earlier one fails; the first failure is rethrown afterwards.
     */
    public void runEnqueuedWork() {
        RuntimeException failure = null;
        while (true) {
            Task task;
            synchronized (queue) {
                task = queue.pollFirst();
            }
            if (task == null) {
                break;
            }
            try {
                task.work().run();
                task.done().complete(null);
            } catch (RuntimeException | Error e) {
                task.done().completeExceptionally(e);
                if (failure == null) {
                    failure = new IllegalStateException("enqueued client setup work failed", e);
                } else {
                    failure.addSuppressed(e);
                }
            }
        }
        if (failure != null) {
            throw failure;
        }
    }

    private record Task(Runnable work, CompletableFuture<Void> done) {
    }
}
