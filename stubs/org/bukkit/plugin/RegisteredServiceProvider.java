package org.bukkit.plugin;

/**
 * Stand-in for the Bukkit server API: a service registered by another plug-in.
 */
public abstract class RegisteredServiceProvider<T> {
    public abstract T getProvider();
}
