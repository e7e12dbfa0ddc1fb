// Stand-in for the Bukkit 1.7 API; not Bukkit.
package org.bukkit.entity;

import org.bukkit.Location;

public class Entity {
    private Location location;
    private Entity vehicle, passenger;

    public Entity(Location location) {
        this.location = location.clone();
    }

    public Location getLocation() {
        return location.clone();
    }

    public boolean teleport(Location location) {
        this.location = location.clone();
        return true;
    }

    public Entity getVehicle() {
        return vehicle;
    }

    public boolean eject() {
        if (passenger == null) {
            return false;
        }

        passenger.vehicle = null;
        passenger = null;
        return true;
    }

    /**
     * The passenger leaves any vehicle it is in and sits in this one, at its place.
     */
    public boolean setPassenger(Entity entity) {
        eject();
        if (entity.vehicle != null) {
            entity.vehicle.eject();
        }

        passenger = entity;
        entity.vehicle = this;
        entity.location = getLocation();
        return true;
    }
}
