/*
 * Performs one swap round and schedules the next while the match runs. Every target location is
 * captured before any player moves, so each player lands where their target stood.
 */
package jalbebex.deathswap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.entity.Player;

public class SwapTask
implements Runnable {
    public void run() {
        if (DeathSwap.canSwap()) {
            Map<Player, Swap> toSwap = new HashMap<Player, Swap>();

            List<Player> players = DeathSwap.getPlayingPlayersObjects();

            // A single offset from 1 to n-1 is shared by all, so nobody is sent to their own
            // place; with 4 players and offset 2, players 0, 1, 2 and 3 go to 2, 3, 0 and 1.
            int skipAmount = 1 + DeathSwap.random.nextInt(players.size() - 1);

            for (Player player : players) {
                if (!toSwap.containsKey(player)) {
                    Player playerTo = DeathSwap.getNextPlayerInList(player, skipAmount);

                    if (playerTo == null) {
                        throw new NullPointerException("There is no player to swap to!");
                    }

                    toSwap.put(player, new Swap(playerTo, playerTo.getLocation()));
                }
            }

            for (Player player : toSwap.keySet()) {
                Swap swap = toSwap.get(player);
                swap.doSwap(player);

                DeathSwap.addSwap(player.getName(), swap.getPlayerTo().getName());
            }
        }

        // Rescheduled even when this round was skipped, as long as the match is running.
        if (DeathSwap.isRunning()) {
            DeathSwap.scheduleSwap();
        }
    }
}
