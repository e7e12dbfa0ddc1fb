// Stand-in for the Bukkit 1.7 API; not Bukkit.
package org.bukkit;

import org.bukkit.entity.Player;
import org.bukkit.scheduler.BukkitScheduler;

public final class Bukkit {
    /**
     * Each new Server overwrites this, while Bukkit's setServer refuses a second server.
     */
    static Server server;

    private Bukkit() {
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }

    public static OfflinePlayer getOfflinePlayer(final String name) {
        Player online = server.getPlayerExact(name);
        if (online != null) {
            return online;
        }

        return new OfflinePlayer() {
            public String getName() {
                return name;
            }

            public void setBanned(boolean banned) {
                server.setBanned(name, banned);
            }
        };
    }
}
