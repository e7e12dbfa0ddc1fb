/*
 * Main plugin class whose static fields hold the match state shared by the listeners, commands and
 * swap tasks. The auto-start timer or a command reaches prepareStart, which builds a new world and
 * runs a per-second countdown into start(). start() enrols every online player, spreads them
 * around the world and schedules the first SwapTask, which keeps rescheduling itself. Deaths and
 * quits go through removePlayingPlayer, and when one name remains that player is announced as
 * winner. stop() then returns everyone to the main world, clears bans and swap records, and
 * restarts the auto-start timer.
 */
package jalbebex.deathswap;

import jalbebex.deathswap.command.CommandStart;
import jalbebex.deathswap.command.CommandStop;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Random;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.WorldCreator;
import org.bukkit.entity.Player;
import org.bukkit.plugin.Plugin;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.potion.PotionEffect;
import org.bukkit.scheduler.BukkitTask;
import org.bukkit.util.Vector;

public class DeathSwap extends JavaPlugin {
    public static Plugin plugin;
    /**
     * Pending swap from scheduleSwap; stop() cancels it.
     */
    public static BukkitTask task;
    public static Random random;
    /**
     * World of the current or latest match; createRandomWorld unloads it before replacing it, and
     * start and teleportAllRandom need it set.
     */
    public static World randomWorld;
    /**
     * Names of players still in the match, in the order they were added; getPlayingPlayersObjects
     * keeps this order, and the swap rotation indexes into it.
     */
    public static List<String> playingPlayers;
    public static HashMap<String, String> bannedPlayers;
    /**
     * Maps a player's name to the name of the player whose location they were sent to in the
     * latest swap; cleared when a match stops.
     */
    public static HashMap<String, String> lastSwapTo;

    static boolean isRunning = false;
    /**
     * True from a successful prepareStart until its countdown calls start(); it blocks a second
     * countdown and keeps runAutoStartTask from restarting the timer.
     */
    static boolean starting = false;
    static String worldName = "ds_world";

    public static AutoStartManager autoStartManager;
    public static int autoStartInterval;

    @Override
    public void onEnable() {
        plugin = this;
        playingPlayers = new ArrayList<String>();
        bannedPlayers = new HashMap<String, String>();
        lastSwapTo = new HashMap<String, String>();
        random = new Random();
        // An interval of 0, the default, leaves automatic starts off, since runAutoStartTask only
        // starts the timer for a positive value.
        autoStartInterval = plugin.getConfig().getInt("autoStartInterval", 0);
        autoStartManager = new AutoStartManager();
        runAutoStartTask();

        getServer().getPluginManager().registerEvents(new PlayerJoinListener(), plugin);
        getServer().getPluginManager().registerEvents(new PlayerDeathListener(), plugin);
        getServer().getPluginManager().registerEvents(new PlayerQuitListener(), plugin);

        getCommand("startswap").setExecutor(new CommandStart());
        getCommand("stopswap").setExecutor(new CommandStop());
    }

    @Override
    public void onDisable() {
        stop();
        cancelAutoStartTask();
        clearBans();
        Bukkit.getScheduler().cancelTasks(plugin);
    }

    public static boolean canSwap() {
        // Needs at least two playing names and a running match; SwapTask checks this before every
        // swap round.
        if (getPlayingPlayers().size() > 1 && isRunning()) {
            return true;
        }

        return false;
    }

    public static Player[] getPlayers() {
        return plugin.getServer().getOnlinePlayers();
    }

    public static List<String> getPlayingPlayers() {
        return playingPlayers;
    }

    /**
     * Names with no exact online match are skipped, so this list can be shorter than the name list
     * while keeping its order.
     */
    public static List<Player> getPlayingPlayersObjects() {
        List<Player> list = new ArrayList<Player>();
        for (String name : playingPlayers) {
            Player p = plugin.getServer().getPlayerExact(name);
            if (p != null) {
                list.add(p);
            }
        }

        return list;
    }

    public static void removePlayingPlayer(Player player, String message) {
        // Display and list names are reset even for players who are not in the match.
        player.setDisplayName(player.getName());
        player.setPlayerListName(player.getName());
        if (isPlaying(player)) {
            playingPlayers.remove(player.getName());
            if (isRunning() && plugin.getConfig().getBoolean("banOnDeath", false)) {
                banPlayerFromMatch(player, message);
            }
        }

        // While a match runs, a single remaining name wins and ends the match; stop() then removes
        // the remaining online players.
        int playersLeft = getPlayingPlayers().size();
        if (playersLeft == 1 && isRunning()) {
            String winningPlayer = getPlayingPlayers().get(0);
            if (winningPlayer == null) {
                throw new NullPointerException("No winning player could be found!");
            }

            announce(winningPlayer + " won the game!");

            stop();
        }
    }

    public static void addPlayingPlayer(Player player) {
        if (!isPlaying(player)) {
            playingPlayers.add(player.getName());
            player.setDisplayName(ChatColor.YELLOW + player.getName() + ChatColor.RESET);
            String listName = player.getName();
            // The list name is cut to 11 characters before the two-character colour codes are
            // wrapped around it, so the result is at most 15 characters; a 14-letter name keeps
            // its first 11.
            if (listName.length() > 11) {
                listName = listName.substring(0, 11);
            }

            listName = ChatColor.YELLOW + listName + ChatColor.RESET;
            player.setPlayerListName(listName);
        }
    }

    public static boolean isPlaying(Player player) {
        return playingPlayers.contains(player.getName());
    }

    public static Player getRandomPlayer() {
        if (getPlayingPlayersObjects().size() == 0) {
            return null;
        }

        int i = random.nextInt(getPlayingPlayersObjects().size());

        return getPlayingPlayersObjects().get(i);
    }

    public static int getPlayerNum(Player player) {
        int i = 0;
        for (Player p : getPlayingPlayersObjects()) {
            // Compared by object identity, so the index is the position in
            // getPlayingPlayersObjects; a player not found there raises IllegalArgumentException.
            if (p == player) {
                return i;
            }
            i++;
        }

        throw new IllegalArgumentException("Player couldn't be found!");
    }

    public static Player getNextPlayerInList(Player player, int skip) {
        int playerNum = getPlayerNum(player);
        int totalPlayers = getPlayingPlayersObjects().size();
        // Wraps around the online list: with 4 players, index 2 and skip 3 give (2 + 3) % 4 = 1.
        int skipToNum = (playerNum + skip) % totalPlayers;
        return getPlayingPlayersObjects().get(skipToNum);
    }

    public static void scheduleSwap() {
        int time = getRandomTime();

        // The random time is in seconds and becomes ticks at 20 per second, so 45 seconds is a
        // 900-tick delay.
        task = Bukkit.getScheduler().runTaskLater(plugin, new SwapTask(), time * 20);
    }

    public static int getRandomTime() {
        int minTime = plugin.getConfig().getInt("minSwapTime", 20);
        int maxTime = plugin.getConfig().getInt("maxSwapTime", 300);
        // Result runs from minSwapTime to maxSwapTime minus one, 20 to 299 seconds by default;
        // maxSwapTime must exceed minSwapTime because Random.nextInt rejects a bound of zero or
        // less.
        return minTime + random.nextInt(maxTime - minTime);
    }

    public static void announce(String message) {
        plugin.getServer().broadcastMessage(getPrefix() + message);
    }

    public static String getPrefix() {
        return "[" + ChatColor.RED + "DeathSwap" + ChatColor.RESET + "] ";
    }

    public static boolean isRunning() {
        return isRunning;
    }

    public static boolean checkStart() {
        if (starting) {
            announce("Could not start the game, already starting!");
            return false;
        }

        // Counts everyone online, not only playing names; at least two are required.
        if (getPlayers().length <= 1) {
            announce("Could not start the game, not enough players!");
            return false;
        }

        return true;
    }

    public static void createRandomWorld() {
        // The suffix is epoch seconds, so each match gets its own world; autosave is off for it.
        // The previous match's world is unloaded unsaved.
        if (randomWorld != null) {
            plugin.getServer().unloadWorld(randomWorld, false);
        }
        String suffix = Long.toString(System.currentTimeMillis() / 1000L);
        WorldCreator creator = new WorldCreator(worldName + suffix);
        randomWorld = plugin.getServer().createWorld(creator);
        randomWorld.setAutoSave(false);
    }

    public static void prepareStart(int time) {
        // The auto-start timer is stopped first and is restarted only if the start check fails
        // while no countdown runs.
        cancelAutoStartTask();

        if (!checkStart()) {
            runAutoStartTask();
            return;
        }

        starting = true;

        if (time > 30) {
            time = 30;
        }

        announce("Preparing new world... (expect some lag)");

        createRandomWorld();

        // One task is scheduled per second, i*20 ticks ahead, counting from time down to 0. With
        // time 5, the tasks at 0 to 80 ticks announce 5 to 1, and the one at 100 ticks starts the
        // match.
        for (int i = 0; i <= time; i++) {
            final int secondsLeft = time - i;
            Runnable runnable = new Runnable() {
                public void run() {
                    if (secondsLeft > 0) {
                        String s = (secondsLeft != 1) ? "s" : "";
                        announce(
                                "DeathSwap starting in " + ChatColor.AQUA + secondsLeft + " second"
                                        + s + "!");
                    } else {
                        announce("DeathSwap started!");
                        start();
                    }
                }
            };

            Bukkit.getScheduler().scheduleSyncDelayedTask(plugin, runnable, i * 20);
        }
    }

    private static void start() {
        // starting is cleared before the checks so that runAutoStartTask below can restart the
        // timer if the start fails.
        starting = false;

        if (isRunning()) {
            return;
        }

        // Checked again because players may have left during the countdown.
        if (!checkStart()) {
            runAutoStartTask();
            return;
        }

        isRunning = true;

        // Every online player is enrolled, including anyone who joined during the countdown.
        for (Player p : getPlayers()) {
            addPlayingPlayer(p);
        }

        teleportAllRandom();

        randomWorld.setTime(0);
        randomWorld.setStorm(false);
        randomWorld.setThundering(false);

        scheduleSwap();
    }

    public static void teleportAllRandom() {
        if (randomWorld == null) {
            throw new NullPointerException("Random world isn't specified!");
        }

        int radius = plugin.getConfig().getInt("radius", 2000);
        // Players are spread evenly on a circle around the world spawn
        float anglePerPlayer = (float) ((Math.PI * 2) / getPlayingPlayers().size());
        float index = 0;
        for (Player player : getPlayingPlayersObjects()) {
            // Sine gives x and cosine gives z; with 4 players and radius 2000 the offsets are
            // about (0, 2000), (2000, 0), (0, -2000) and (-2000, 0).
            Vector offset = new Vector(Math.sin(index * anglePerPlayer) * radius, 0, Math.cos(index * anglePerPlayer) * radius);
            Location loc = randomWorld.getSpawnLocation().add(offset);

            // One block above the highest block in that column, so the player stands on the
            // surface.
            loc = randomWorld.getHighestBlockAt(loc).getLocation().add(0.0D, 1.0D, 0.0D);
            player.teleport(loc);
            resetPlayer(player);

            index++;
        }
    }

    public static void resetPlayer(Player player) {
        player.getInventory().clear();
        player.resetMaxHealth();
        player.resetPlayerTime();
        player.resetPlayerWeather();
        player.setFireTicks(0);
        player.setFoodLevel(20);
        player.setSaturation(20.0F);
        player.setExhaustion(0.0F);
        player.setExp(0.0F);
        player.setLevel(0);
        // Set after resetMaxHealth so health fills to the restored maximum.
        player.setHealth(player.getMaxHealth());
        for (PotionEffect effect : player.getActivePotionEffects()) {
            player.removePotionEffect(effect.getType());
        }
    }

    public static void stop() {
        if (!isRunning()) {
            return;
        }

        runAutoStartTask();

        // Cleared before players are removed, so removePlayingPlayer neither bans them nor
        // declares another winner, and stop is not entered again.
        isRunning = false;

        for (Player player : getPlayingPlayersObjects()) {
            removePlayingPlayer(player, "match ended");

            player.teleport(plugin.getServer().getWorld("world").getSpawnLocation());
            resetPlayer(player);
        }

        lastSwapTo.clear();

        // Lifting bans lets players kicked during the match rejoin.
        clearBans();

        if (task != null) {
            task.cancel();
        }
    }

    public static void clearBans() {
        for (String name : bannedPlayers.keySet()) {
            // Goes through the offline-player record, so it also reaches players who are not
            // online.
            Bukkit.getOfflinePlayer(name).setBanned(false);
        }

        bannedPlayers.clear();
    }

    public static void banPlayerFromMatch(Player player, String reason) {
        // Set and recorded before the kick, so clearBans can lift it later.
        player.setBanned(true);
        bannedPlayers.put(player.getName(), reason);
        player.kickPlayer(reason);
    }

    public static boolean isPlayerBanned(String playerName) {
        return bannedPlayers.containsKey(playerName);
    }

    public static String getBanReason(String playerName) {
        return bannedPlayers.get(playerName);
    }

    public static void addSwap(String from, String to) {
        lastSwapTo.put(from, to);
    }

    /**
     * Null when the player has not been swapped in this match.
     */
    public static String getLastSwapTo(Player player) {
        return lastSwapTo.get(player.getName());
    }

    public static void runAutoStartTask() {
        // Nothing starts while a countdown runs or when the interval is 0 or less.
        if (autoStartInterval > 0 && !starting) {
            autoStartManager.start();
        }
    }

    public static void cancelAutoStartTask() {
        autoStartManager.stop();
    }
}
