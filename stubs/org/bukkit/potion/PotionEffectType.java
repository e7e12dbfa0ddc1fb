// Stand-in for the Bukkit 1.7 API; not Bukkit.
package org.bukkit.potion;

public enum PotionEffectType {
    DAMAGE_RESISTANCE
}
