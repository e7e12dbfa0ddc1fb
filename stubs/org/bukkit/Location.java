// Stand-in for the Bukkit 1.7 API; not Bukkit.
package org.bukkit;

import org.bukkit.util.Vector;

public class Location {
    private final World world;
    private double x, y, z;

    public Location(World world, double x, double y, double z) {
        this.world = world;
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public World getWorld() {
        return world;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Location add(Vector vector) {
        return add(vector.x, vector.y, vector.z);
    }

    public Location add(double x, double y, double z) {
        this.x += x;
        this.y += y;
        this.z += z;
        return this;
    }

    @Override
    public Location clone() {
        return new Location(world, x, y, z);
    }

    @Override
    public String toString() {
        // Gives the world name and whole-block coordinates, as "world 0,64,0", unlike Bukkit's
        // Location{world=...,x=...} form.
        return world.getName() + " " + (int) Math.floor(x) + "," + (int) Math.floor(y) + "," + (int) Math.floor(z);
    }
}
