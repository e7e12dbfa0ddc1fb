/*
 * Handles joining players according to match state. Between matches, the player goes to the
 * surface above the first world's spawn and sees the auto-start countdown. During a match, the
 * player is told to wait.
 */
package jalbebex.deathswap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;

public class PlayerJoinListener implements Listener {
    @EventHandler
    public void onPlayerJoin(final PlayerJoinEvent event) {
        if (!DeathSwap.isRunning()) {
            World spawnWorld = DeathSwap.plugin.getServer().getWorlds().get(0);
            Location spawnLocation = spawnWorld.getHighestBlockAt(spawnWorld.getSpawnLocation()).getLocation().add(0,
                    1, 0);
            event.getPlayer().teleport(spawnLocation);
            if (DeathSwap.autoStartManager != null) {
                event.getPlayer().sendMessage(DeathSwap.getPrefix() + DeathSwap.autoStartManager.getTimeLeft());
            }
        } else {
            event.getPlayer().sendMessage("A match is already in progress. Please wait until the next map");

            // With banOnDeath on, a player who joins mid-match is banned and kicked 2 ticks after
            // the join event, through a scheduled task rather than inside the handler; stop()
            // lifts the ban.
            if (DeathSwap.plugin.getConfig().getBoolean("banOnDeath", false)) {
                Bukkit.getScheduler().runTaskLater(DeathSwap.plugin, new Runnable() {
                    @Override
                    public void run() {
                        DeathSwap.banPlayerFromMatch(event.getPlayer(), "A match is already in progress. Please wait until the next map");
                    }
                }, 2);
            }
        }
    }
}
