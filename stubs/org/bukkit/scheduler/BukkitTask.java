// Stand-in for the Bukkit 1.7 API; not Bukkit.
package org.bukkit.scheduler;

import org.bukkit.plugin.Plugin;

/**
 * Has no getTaskId or getOwner, unlike Bukkit's.
 */
public class BukkitTask {
    final Plugin plugin;
    final Runnable runnable;
    final long period;
    long due;
    boolean cancelled;

    BukkitTask(Plugin plugin, Runnable runnable, long due, long period) {
        this.plugin = plugin;
        this.runnable = runnable;
        this.due = due;
        this.period = period;
    }

    public void cancel() {
        cancelled = true;
    }
}
