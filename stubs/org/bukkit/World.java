// Stand-in for the Bukkit 1.7 API; not Bukkit.
package org.bukkit;

import org.bukkit.block.Block;

/**
 * A flat world: the top block of the ground stands at GROUND everywhere.
 */
public class World {
    public static final int GROUND = 63;

    private final String name;
    private boolean autoSave = true;
    private boolean storm, thundering;
    private long time;

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setAutoSave(boolean autoSave) {
        this.autoSave = autoSave;
    }

    public Location getSpawnLocation() {
        return new Location(this, 0, GROUND + 1, 0);
    }

    public Block getHighestBlockAt(Location location) {
        return new Block(new Location(this, Math.floor(location.getX()), GROUND, Math.floor(location.getZ())));
    }

    public void setTime(long time) {
        this.time = time;
    }

    public void setStorm(boolean storm) {
        this.storm = storm;
    }

    public void setThundering(boolean thundering) {
        this.thundering = thundering;
    }
}
