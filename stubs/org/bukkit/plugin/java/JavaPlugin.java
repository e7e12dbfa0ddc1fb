// Stand-in for the Bukkit 1.7 API; not Bukkit.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Map;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.plugin.Plugin;
import org.yaml.snakeyaml.Yaml;

public abstract class JavaPlugin implements Plugin {
    private Server server;
    private FileConfiguration config;
    private final Map<String, PluginCommand> commands = new HashMap<String, PluginCommand>();

    public void onEnable() {
    }

    public void onDisable() {
    }

    public FileConfiguration getConfig() {
        return config;
    }

    public Server getServer() {
        return server;
    }

    public PluginCommand getCommand(String name) {
        return commands.get(name);
    }

    /**
     * Loads the plugin in a jar or class folder through its plugin.yml, with the settings of
     * plugins/NAME/config.yml in the server's folder, and enables it.
     */
    @SuppressWarnings("unchecked")
    public static JavaPlugin load(Server server, File file) throws Exception {
        URLClassLoader loader = new URLClassLoader(new URL[] { file.toURI().toURL() }, JavaPlugin.class.getClassLoader());
        Map<String, Object> description;
        try (InputStream in = loader.findResource("plugin.yml").openStream()) {
            description = new Yaml().load(in);
        }

        JavaPlugin plugin = (JavaPlugin) loader.loadClass((String) description.get("main")).newInstance();
        plugin.server = server;
        plugin.config = new FileConfiguration(new File(server.getWorldContainer(), "plugins/" + description.get("name") + "/config.yml"));
        // Unlike Bukkit, a plugin.yml with no commands section fails here with a null pointer.
        Map<String, Map<String, Object>> commands = (Map<String, Map<String, Object>>) description.get("commands");
        for (Map.Entry<String, Map<String, Object>> command : commands.entrySet()) {
            // Only the usage is kept; aliases, description and permission are dropped.
            plugin.commands.put(command.getKey(), new PluginCommand((String) command.getValue().get("usage")));
        }

        // Bukkit calls onLoad before onEnable; this stub does not.
        plugin.onEnable();
        return plugin;
    }
}
