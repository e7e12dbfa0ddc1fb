// Stand-in for the Bukkit 1.7 API; not Bukkit.
package org.bukkit;

public interface OfflinePlayer {
    String getName();

    void setBanned(boolean banned);
}
