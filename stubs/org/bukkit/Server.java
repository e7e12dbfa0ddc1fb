// Stand-in for a Bukkit 1.7 server; not Bukkit. Run in a server folder, it loads plugins/*.jar
// and reads console commands while it runs 20 ticks a second.
package org.bukkit;

import java.io.File;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Scanner;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public class Server {
    private final File folder;
    private final PrintStream out;
    private final List<World> worlds = new ArrayList<World>();
    private final List<Player> players = new ArrayList<Player>();
    private final Set<String> banned = new HashSet<String>();
    private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
    private final PluginManager pluginManager = new PluginManager();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final CommandSender console = new CommandSender() {
        public void sendMessage(String message) {
            print(message);
        }
    };

    public Server(File folder, PrintStream out) {
        this.folder = folder;
        this.out = out;
        worlds.add(new World("world"));
        Bukkit.server = this;
    }

    public static void main(String[] args) throws Exception {
        Server server = new Server(new File("."), new PrintStream(System.out, true, "UTF-8"));
        File[] files = new File("plugins").listFiles();
        for (File file : files == null ? new File[0] : files) {
            if (file.getName().endsWith(".jar")) {
                server.load(file);
            }
        }

        final BlockingQueue<String> lines = new LinkedBlockingQueue<String>();
        Thread reader = new Thread() {
            public void run() {
                Scanner in = new Scanner(System.in, "UTF-8");
                while (in.hasNextLine()) {
                    lines.add(in.nextLine());
                }
                lines.add("stop");
            }
        };
        reader.setDaemon(true);
        reader.start();

        while (true) {
            long next = System.currentTimeMillis() + 50;
            try {
                for (String line; (line = lines.poll()) != null;) {
                    if (line.trim().equals("stop")) {
                        server.stop();
                        return;
                    }
                    server.command(line);
                }
                server.tick(1);
            } catch (RuntimeException e) {
                e.printStackTrace(server.out);
            }
            Thread.sleep(Math.max(0, next - System.currentTimeMillis()));
        }
    }

    public void load(File file) throws Exception {
        plugins.add(JavaPlugin.load(this, file));
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            scheduler.tick();
        }
    }

    public void stop() {
        for (JavaPlugin plugin : plugins) {
            plugin.onDisable();
        }
        print("Server stopped");
    }

    public void command(String line) {
        String[] words = line.trim().split("\\s+");
        String name = words[0];
        for (JavaPlugin plugin : plugins) {
            PluginCommand command = plugin.getCommand(name);
            if (command != null) {
                command.execute(console, name, Arrays.copyOfRange(words, 1, words.length));
                return;
            }
        }

        Player player = words.length > 1 ? getPlayerExact(words[1]) : null;
        if (name.equals("list")) {
            for (Player p : players) {
                print(p.getName() + ": display " + p.getDisplayName() + ", list " + p.getPlayerListName() + ", at "
                        + p.getLocation() + ", health " + p.getHealth() + (p.getVehicle() != null ? ", in a vehicle" : "")
                        + ", effects " + p.getActivePotionEffects());
            }
        } else if (name.equals("join") && words.length > 1) {
            join(words[1]);
        } else if (!Arrays.asList("quit", "kill", "ride").contains(name)) {
            print("Unknown command: " + line.trim());
        } else if (player == null) {
            print("No player of that name is online.");
        } else if (name.equals("quit")) {
            quit(player);
        } else if (name.equals("kill")) {
            PlayerDeathEvent event = new PlayerDeathEvent(player, player.getName() + " died");
            pluginManager.callEvent(event);
            broadcastMessage(event.getDeathMessage());
        } else {
            new Entity(player.getLocation()).setPassenger(player);
        }
    }

    /**
     * A player connects at the first world's spawn, unless the name is banned.
     */
    public Player join(String name) {
        if (banned.contains(name)) {
            print(name + " is banned and was refused.");
            return null;
        }

        Player player = new Player(this, name, worlds.get(0).getSpawnLocation());
        players.add(player);
        print(name + " joined the game");
        pluginManager.callEvent(new PlayerJoinEvent(player));
        return player;
    }

    /**
     * The player is gone before the quit event, so a kick while it is handled does nothing more.
     */
    public void quit(Player player) {
        // Unlike Bukkit, where a quitting player still counts as online while the quit event runs.
        if (players.remove(player)) {
            pluginManager.callEvent(new PlayerQuitEvent(player));
            print(player.getName() + " left the game");
        }
    }

    public void print(String line) {
        out.println(line);
    }

    public void setBanned(String name, boolean ban) {
        if (ban) {
            banned.add(name);
        } else {
            banned.remove(name);
        }
    }

    public File getWorldContainer() {
        return folder;
    }

    public Player[] getOnlinePlayers() {
        return players.toArray(new Player[players.size()]);
    }

    public Player getPlayerExact(String name) {
        for (Player player : players) {
            if (player.getName().equals(name)) {
                return player;
            }
        }
        return null;
    }

    public void broadcastMessage(String message) {
        // Prints once to the console only. Bukkit's broadcastMessage also sends the message to
        // players and returns how many received it.
        print(message);
    }

    public World createWorld(WorldCreator creator) {
        // Only the name is used, and a new world is added even when one of that name is loaded;
        // Bukkit returns the loaded one.
        World world = new World(creator.name());
        worlds.add(world);
        return world;
    }

    public boolean unloadWorld(World world, boolean save) {
        // Ignores save and removes any world, even the first one or one with players in it; Bukkit
        // refuses those and returns false.
        return worlds.remove(world);
    }

    public World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equals(name)) {
                return world;
            }
        }
        return null;
    }

    public List<World> getWorlds() {
        // Returns the live list; Bukkit's getWorlds returns a copy.
        return worlds;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }
}
