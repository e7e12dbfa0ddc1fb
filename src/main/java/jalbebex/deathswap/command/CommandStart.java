/*
 * Handles the start command: refuses while a deathswap game runs, otherwise calls
 * DeathSwap.prepareStart with the first argument parsed as an integer, or 0 if none is given.
 */
package jalbebex.deathswap.command;

import jalbebex.deathswap.DeathSwap;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

public class CommandStart implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String label, String[] args) {
        if(DeathSwap.isRunning())
            sender.sendMessage("There is already a deathswap game running!");
        else if(args.length > 0) {
            try {
                int time = Integer.parseInt(args[0]);
                DeathSwap.prepareStart(time);
            } catch (NumberFormatException exception) {
                // A non-numeric argument such as "abc" returns false, so Bukkit shows the
                // command's usage text.
                return false;
            }
        } else
            DeathSwap.prepareStart(0);

        return true;
    }
}
