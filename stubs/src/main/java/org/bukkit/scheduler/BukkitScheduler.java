// Stand-in for the Paper server API: runs timers by ticks, one tick per call of tick().
package org.bukkit.scheduler;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.plugin.java.JavaPlugin;

public class BukkitScheduler {
    private final List<BukkitTask> tasks = new ArrayList<>();
    private long currentTick;

    public BukkitTask runTaskTimer(JavaPlugin plugin, Runnable task, long delay, long period) {
        BukkitTask timer = new BukkitTask(task, currentTick + Math.max(1, delay), Math.max(1, period));
        tasks.add(timer);
        return timer;
    }

    public void tick() {
        currentTick++;
        tasks.removeIf(timer -> timer.cancelled);
        for (BukkitTask timer : new ArrayList<>(tasks)) {
            if (!timer.cancelled && timer.nextTick <= currentTick) {
                timer.nextTick += timer.period;
                // A throwing task escapes tick() and skips later timers, while Bukkit logs the
                // error and continues.
                timer.task.run();
            }
        }
    }
}
