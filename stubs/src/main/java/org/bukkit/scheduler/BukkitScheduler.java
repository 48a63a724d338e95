// Stand-in for the Paper server (stubs/): the real API type of this name, reduced to what PlayerUtils calls.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {

    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    /** Runs the task once, after that many ticks (at least one). */
    public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) {
        BukkitTask scheduled = new BukkitTask(task, currentTick + Math.max(1, delay));
        tasks.add(scheduled);
        return scheduled;
    }

    /** One tick passes: the tasks that are due and not cancelled run, in the order they were added. */
    public void tick() {
        currentTick++;
        for (BukkitTask task : new ArrayList<>(tasks)) {
            if (task.dueTick <= currentTick) {
                tasks.remove(task);
                if (!task.isCancelled()) {
                    task.task.run();
                }
            }
        }
    }
}
