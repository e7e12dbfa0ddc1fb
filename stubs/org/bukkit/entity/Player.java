// Stand-in for the Bukkit 1.7 API; not Bukkit.
package org.bukkit.entity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.Location;
import org.bukkit.OfflinePlayer;
import org.bukkit.Server;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.potion.PotionEffect;
import org.bukkit.potion.PotionEffectType;

public class Player extends Entity implements OfflinePlayer, CommandSender {
    private final Server server;
    private final String name;
    private String displayName, playerListName;
    private final PlayerInventory inventory = new PlayerInventory();
    private final Map<PotionEffectType, PotionEffect> effects = new LinkedHashMap<PotionEffectType, PotionEffect>();
    private double health = 20, maxHealth = 20;
    private int fireTicks, foodLevel = 20, level;
    private float saturation = 5, exhaustion, exp;

    public Player(Server server, String name, Location location) {
        super(location);
        this.server = server;
        this.name = name;
        this.displayName = name;
        this.playerListName = name;
    }

    public String getName() {
        return name;
    }

    public String getDisplayName() {
        return displayName;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public String getPlayerListName() {
        return playerListName;
    }

    public void setPlayerListName(String playerListName) {
        // Keeps any length or duplicate, where Bukkit 1.7 throws for list names over 16 characters
        // or already in use.
        this.playerListName = playerListName;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    public void resetMaxHealth() {
        maxHealth = 20;
    }

    public double getMaxHealth() {
        return maxHealth;
    }

    public double getHealth() {
        return health;
    }

    public void setHealth(double health) {
        // Has no range check, where Bukkit throws IllegalArgumentException for health below zero
        // or above the maximum.
        this.health = health;
    }

    /**
     * The stand-in keeps no time or weather of a player's own, so there is nothing to reset.
     */
    public void resetPlayerTime() {
    }

    public void resetPlayerWeather() {
    }

    public void setFireTicks(int fireTicks) {
        this.fireTicks = fireTicks;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public void setSaturation(float saturation) {
        this.saturation = saturation;
    }

    public void setExhaustion(float exhaustion) {
        this.exhaustion = exhaustion;
    }

    public void setExp(float exp) {
        this.exp = exp;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public List<PotionEffect> getActivePotionEffects() {
        return new ArrayList<PotionEffect>(effects.values());
    }

    /**
     * An effect of a type the player has already replaces it only when forced; it wears off after
     * its duration.
     */
    public boolean addPotionEffect(final PotionEffect effect, boolean force) {
        if (!force && effects.containsKey(effect.getType())) {
            return false;
        }

        effects.put(effect.getType(), effect);
        server.getScheduler().runTaskLater(null, new Runnable() {
            public void run() {
                if (effects.get(effect.getType()) == effect) {
                    effects.remove(effect.getType());
                }
            }
        }, effect.getDuration());
        return true;
    }

    public void removePotionEffect(PotionEffectType type) {
        effects.remove(type);
    }

    public void kickPlayer(String reason) {
        server.print(name + " was kicked: " + reason);
        server.quit(this);
    }

    public void sendMessage(String message) {
        server.print("[to " + name + "] " + message);
    }

    public void setBanned(boolean banned) {
        server.setBanned(name, banned);
    }
}
