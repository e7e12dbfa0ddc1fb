// Stand-in for the Bukkit 1.7 API; not Bukkit.
package org.bukkit.event;

public interface Listener {
}
