/*
 * Queues runnables and passes them to a lazily created, shared single-thread executor, dispatching
 * only while no task is marked active. execute queues the task and dispatches it only if active is
 * null, and scheduleNext moves the next queued task into active, so it must be called to get past
 * the current task.
 */
package com.selsaza.mooc.util;

import java.util.ArrayDeque;
import java.util.Queue;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class SerialExecutor implements Executor {

    private final Queue<Runnable> tasks = new ArrayDeque<>();
    Runnable active;

    private Executor executor;

    private static volatile SerialExecutor serialExecutor;

    private SerialExecutor() {
        executor = Executors.newSingleThreadExecutor();
    }

    /**
     * Double-checked locking: the volatile field lets threads that skip the lock see a fully built
     * instance.
     */
    public static SerialExecutor getInstance() {

        if (serialExecutor == null) {
            synchronized (SerialExecutor.class) {

                if (serialExecutor == null) {
                    serialExecutor = new SerialExecutor();
                }

            }
        }

        return serialExecutor;
    }

    @Override
    public synchronized void execute(final Runnable r) {
        tasks.offer(r);
        if (active == null) {
            scheduleNext();
        }
    }

    public synchronized void scheduleNext() {
        if ((active = tasks.poll()) != null) {
            executor.execute(active);
        }
    }
}
