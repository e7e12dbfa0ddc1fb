// Stand-in for the Bukkit 1.7 API; not Bukkit.
package org.bukkit.plugin;

import org.bukkit.Server;
import org.bukkit.configuration.file.FileConfiguration;

public interface Plugin {
    FileConfiguration getConfig();

    Server getServer();
}
