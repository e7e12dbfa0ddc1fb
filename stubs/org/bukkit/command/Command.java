// Stand-in for the Bukkit 1.7 API; not Bukkit.
package org.bukkit.command;

/**
 * The plugin reads nothing from the command it is handed.
 */
public class Command {
}
