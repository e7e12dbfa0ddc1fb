/*
 * One player's move in a swap round: it holds the target player and that target's recorded
 * location, and doSwap moves the given player there. A vehicle the moving player rode is handed to
 * whoever was sent to that player's place, found through the last-swap records.
 */
package jalbebex.deathswap;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Swap {
    private Player playerTo;
    /**
     * SwapTask captures this before any player in the round moves, so it stays the target's old
     * position.
     */
    private Location locationTo;

    public Swap(Player playerTo, Location locationTo) {
        this.playerTo = playerTo;
        this.locationTo = locationTo;
    }

    public Player getPlayerTo() {
        return this.playerTo;
    }

    public Location getLocationTo() {
        return this.locationTo;
    }

    public void doSwap(final Player playerFrom) {
        Entity vehicleFrom = null;
        // The player is ejected now and teleported 10 ticks later; the vehicle gets the player who
        // was sent to this player's place as passenger after 20 ticks.
        if (playerFrom.getVehicle() != null) {
            vehicleFrom = playerFrom.getVehicle();
            vehicleFrom.eject();
        }

        final Entity vehicle = vehicleFrom;

        Bukkit.getScheduler().runTaskLater(DeathSwap.plugin, new Runnable() {
            @Override
            public void run() {
                playerFrom.teleport(getLocationTo());
                if (DeathSwap.plugin.getConfig().getBoolean("showSwappedPlayer", false)) {
                    playerFrom.sendMessage(DeathSwap.getPrefix() + "You swapped with " + getPlayerTo().getDisplayName() + ".");
                }
            }
        }, 10);

        Bukkit.getScheduler().runTaskLater(DeathSwap.plugin, new Runnable() {
            @Override
            public void run() {
                if (vehicle != null) {
                    for (Player player : DeathSwap.getPlayingPlayersObjects()) {
                        // Finds the player whose last swap target is playerFrom. This relies on
                        // SwapTask recording the swap with addSwap right after doSwap, well before
                        // this 20-tick task runs.
                        if (playerFrom.getName().equals(DeathSwap.getLastSwapTo(player))) {
                            vehicle.setPassenger(player);
                        }
                    }
                }
            }
        }, 20);

        // Damage Resistance for 100 ticks (5 seconds) at amplifier 3, which is level IV, applied
        // at once and forced over any existing effect.
        playerFrom.addPotionEffect(new PotionEffect(PotionEffectType.DAMAGE_RESISTANCE, 100, 3), true);
    }
}
