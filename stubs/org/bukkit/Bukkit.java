package org.bukkit;

import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for the Bukkit server API: reaches the current stand-in server.
 */
public class Bukkit {
    private static Server server;

    /**
     * Overwrites; real Bukkit throws if already set.
     */
    public static void setServer(Server server) {
        Bukkit.server = server;
    }

    public static BukkitScheduler getScheduler() {
        return server.getScheduler();
    }
}
