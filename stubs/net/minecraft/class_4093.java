// Stand-in for Minecraft's ThreadExecutor (BlockableEventLoop) (not the real game): the task queue of the server and the client, which the host runs in order.
package net.minecraft;

import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

public abstract class class_4093 implements Executor {
    private final ConcurrentLinkedQueue<Runnable> tasks = new ConcurrentLinkedQueue<>();

    @Override
    public void execute(Runnable task) {
        tasks.add(task);
    }

    /** Host: runs the queued tasks, and those they queue, in order; answers whether any ran. */
    public boolean runTasks() {
        boolean ran = false;
        Runnable task;
        while ((task = tasks.poll()) != null) {
            task.run();
            ran = true;
        }
        return ran;
    }
}
