/*
 * Sends every quitting player through removePlayingPlayer, so a quit mid-match can ban them and
 * decide the winner.
 */
package jalbebex.deathswap;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerQuitEvent;

public class PlayerQuitListener implements Listener {
    @EventHandler
    public void onPlayerQuit(PlayerQuitEvent event) {
        DeathSwap.removePlayingPlayer(event.getPlayer(), "You left the game.");
    }
}
