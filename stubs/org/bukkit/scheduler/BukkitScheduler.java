package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit server API: runs the tasks that are due on each tick.
 */
public class BukkitScheduler {
    private final Map<Integer, Task> tasks = new LinkedHashMap<Integer, Task>();
    private int lastId;
    private long ticks;

    /**
     * The task first runs once delay ticks have passed, then every period ticks. Returns its id.
     */
    public int scheduleSyncRepeatingTask(JavaPlugin plugin, Runnable task, long delay, long period) {
        tasks.put(++lastId, new Task(plugin, task, ticks + delay, period));
        return lastId;
    }

    public void cancelTask(int taskId) {
        tasks.remove(taskId);
    }

    public void cancelTasks(JavaPlugin plugin) {
        tasks.values().removeIf(task -> task.plugin == plugin);
    }

    /**
     * Runs what is due. A running task may cancel itself and others; a cancelled one is skipped.
     */
    public void tick() {
        ticks++;
        for (Map.Entry<Integer, Task> entry : new ArrayList<Map.Entry<Integer, Task>>(tasks.entrySet())) {
            Task task = entry.getValue();
            if (tasks.containsKey(entry.getKey()) && task.next <= ticks) {
                task.next = ticks + task.period;
                task.runnable.run();
            }
        }
    }

    private static class Task {
        private final JavaPlugin plugin;
        private final Runnable runnable;
        private long next;
        private final long period;

        Task(JavaPlugin plugin, Runnable runnable, long next, long period) {
            this.plugin = plugin;
            this.runnable = runnable;
            this.next = next;
            this.period = period;
        }
    }
}
