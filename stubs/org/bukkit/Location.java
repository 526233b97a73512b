package org.bukkit;

/**
 * Stand-in for the Bukkit server API: a place, of which only its world is kept.
 */
public class Location {
    private final World world;

    public Location(World world) {
        this.world = world;
    }

    public World getWorld() {
        return world;
    }
}
