/*
 * Counts down to the next automatic match start with a Bukkit timer that fires once per second.
 * start() loads the configured interval and schedules loop(). At zero, loop() hands over to
 * DeathSwap.prepareStart, which stops this timer before doing anything else.
 */
package jalbebex.deathswap;

import org.bukkit.scheduler.BukkitTask;

public class AutoStartManager {
    int secondsLeft = 0;
    BukkitTask task;

    public String getTimeLeft() {
        // Above 60 seconds the time reads as minutes and zero-padded seconds, so 125 gives 2:05.
        // Exactly 60 still reads as 60 seconds.
        if (secondsLeft > 60) {
            int mins = secondsLeft / 60;
            int seconds = secondsLeft % 60;
            String secondsString = Integer.toString(seconds);
            if (seconds < 10) {
                secondsString = "0" + seconds;
            }
            return mins + ":" + secondsString + " until next DeathSwap game start...";
        }

        return secondsLeft + " seconds until next DeathSwap game start...";
    }

    public void loop() {
        // Announces at each whole minute and on each of the last ten seconds.
        if (secondsLeft % 60 == 0 || secondsLeft < 10) {
            DeathSwap.announce(getTimeLeft());
        }

        if (secondsLeft == 0) {
            DeathSwap.prepareStart(5);
            return;
        }

        secondsLeft--;
    }

    public void start() {
        secondsLeft = DeathSwap.autoStartInterval;
        task = DeathSwap.plugin.getServer().getScheduler().runTaskTimer(DeathSwap.plugin, new Runnable() {
            @Override
            public void run() {
                loop();
            }
        }, 20, 20);
    }

    public void stop() {
        if (task != null) {
            task.cancel();
            task = null;
        }
    }
}
