package org.bukkit.plugin;

/**
 * Stand-in for the Bukkit server API. No other plug-in runs on the stand-in server, so no
 * service is ever registered.
 */
public class ServicesManager {
    /**
     * Always null here, unlike Bukkit, which returns registered providers.
     */
    public <T> RegisteredServiceProvider<T> getRegistration(Class<T> service) {
        return null;
    }
}
