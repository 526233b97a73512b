package org.bukkit.event;

/**
 * Stand-in for the Bukkit server API.
 */
public enum EventPriority {
    NORMAL, MONITOR
}
