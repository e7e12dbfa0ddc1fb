// Stand-in for the Bukkit 1.7 API; not Bukkit.
package org.bukkit;

public class WorldCreator {
    private final String name;

    public WorldCreator(String name) {
        this.name = name;
    }

    public String name() {
        return name;
    }
}
