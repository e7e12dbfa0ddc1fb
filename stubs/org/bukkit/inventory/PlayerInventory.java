// Stand-in for the Bukkit 1.7 API; not Bukkit.
package org.bukkit.inventory;

/**
 * Players on the stand-in server carry no items, so clear has nothing to remove.
 */
public class PlayerInventory {
    public void clear() {
    }
}
