// Stand-in for the Bukkit 1.7 API; not Bukkit.
package org.bukkit.command;

public interface CommandSender {
    void sendMessage(String message);
}
