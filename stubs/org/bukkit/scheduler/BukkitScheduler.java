// Stand-in for the Bukkit 1.7 API; not Bukkit.
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.bukkit.plugin.Plugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<BukkitTask>();
    private long tick;
    private int scheduled;

    public BukkitTask runTaskLater(Plugin plugin, Runnable runnable, long delay) {
        return runTaskTimer(plugin, runnable, delay, 0);
    }

    /**
     * A period of 0 runs the task once.
     */
    public BukkitTask runTaskTimer(Plugin plugin, Runnable runnable, long delay, long period) {
        // Bukkit's server repeats a period of 0 every tick; this stub runs it once.
        BukkitTask task = new BukkitTask(plugin, runnable, tick + delay, period);
        tasks.add(task);
        return task;
    }

    public int scheduleSyncDelayedTask(Plugin plugin, Runnable runnable, long delay) {
        runTaskLater(plugin, runnable, delay);
        // Bukkit returns the task's id; this count is tied to no task.
        return ++scheduled;
    }

    public void cancelTasks(Plugin plugin) {
        for (BukkitTask task : tasks) {
            if (task.plugin == plugin) {
                task.cancel();
            }
        }
    }

    /**
     * Advances one tick and runs each task due, in the order scheduled, those scheduled meanwhile
     * included.
     */
    public void tick() {
        tick++;
        for (int i = 0; i < tasks.size(); i++) {
            BukkitTask task = tasks.get(i);
            if (!task.cancelled && task.due <= tick) {
                task.due += task.period;
                task.cancelled = task.period <= 0;
                task.runnable.run();
            }
        }

        for (Iterator<BukkitTask> it = tasks.iterator(); it.hasNext();) {
            if (it.next().cancelled) {
                it.remove();
            }
        }
    }
}
