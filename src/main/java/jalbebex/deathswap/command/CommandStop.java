/*
 * Handles the stop command: tells the sender when no deathswap game is running, otherwise calls
 * DeathSwap.stop.
 */
package jalbebex.deathswap.command;

import jalbebex.deathswap.DeathSwap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CommandStop implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if(!DeathSwap.isRunning())
            sender.sendMessage("There is no deathswap game running.");
        else
            DeathSwap.stop();

        // Returns true on both branches, so Bukkit never prints usage for this command.
        return true;
    }
}
