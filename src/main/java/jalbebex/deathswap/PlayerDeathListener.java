/*
 * Handles deaths during a match: the death message of a playing player gains the name of their
 * last swap partner, and that message is then passed to removePlayingPlayer as the ban reason.
 */
package jalbebex.deathswap;

import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;

public class PlayerDeathListener implements Listener {
    @EventHandler
    public void onPlayerDeath(PlayerDeathEvent event) {
        if (DeathSwap.isRunning() && DeathSwap.isPlaying(event.getEntity())) {
            String swapTo = DeathSwap.getLastSwapTo(event.getEntity());
            if (swapTo != null) {
                event.setDeathMessage(event.getDeathMessage() + " after swapping with " + swapTo);
            }

            DeathSwap.removePlayingPlayer(event.getEntity(), event.getDeathMessage());
        }
    }
}
