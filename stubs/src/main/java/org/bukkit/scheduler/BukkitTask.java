// Stand-in for the Paper server (stubs/): the real API type of this name, reduced to what PlayerUtils calls.
package org.bukkit.scheduler;

public class BukkitTask {

    final Runnable task;
    final long dueTick;
    private boolean cancelled;

    BukkitTask(Runnable task, long dueTick) {
        this.task = task;
        this.dueTick = dueTick;
    }

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
