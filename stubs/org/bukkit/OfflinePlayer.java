// Stand-in for the Bukkit 1.7 API; not Bukkit.
package org.bukkit;

import org.bukkit.entity.Player;

public interface OfflinePlayer {
    String getName();

    void setBanned(boolean banned);

    /**
     * The online player of this name, or null.
     */
    Player getPlayer();
}
