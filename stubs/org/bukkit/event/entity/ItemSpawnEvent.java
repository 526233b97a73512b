package org.bukkit.event.entity;

import org.bukkit.Location;

/**
 * Stand-in for the Bukkit server API: an item about to spawn, unless the event is cancelled.
 */
public class ItemSpawnEvent {
    private final Location location;
    private boolean cancelled;

    public ItemSpawnEvent(Location location) {
        this.location = location;
    }

    public Location getLocation() {
        return location;
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }
}
