/*
 * Unlike Bukkit, loadPlugin reads a single plugin.yml from the classpath, and callEvent invokes
 * every matching handler in registration order, ignoring EventHandler's priority and
 * ignoreCancelled.
 */
package org.bukkit.plugin;

import java.io.File;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Server;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * Stand-in for the Bukkit server API: loads the plug-in and calls the listeners it registers.
 */
public class PluginManager {
    private final List<JavaPlugin> plugins = new ArrayList<JavaPlugin>();
    private final List<Listener> listeners = new ArrayList<Listener>();
    private final List<Method> handlers = new ArrayList<Method>();

    /**
     * Reads plugin.yml from the classpath and creates its main class, with its data folder in
     * pluginsFolder.
     */
    public JavaPlugin loadPlugin(Server server, File pluginsFolder) throws Exception {
        PluginDescriptionFile description = new PluginDescriptionFile(getClass().getResourceAsStream("/plugin.yml"));
        JavaPlugin plugin = (JavaPlugin) Class.forName(description.getMain()).newInstance();
        plugin.init(server, description, new File(pluginsFolder, description.getName()));
        plugins.add(plugin);
        return plugin;
    }

    public JavaPlugin getPlugin(String name) {
        for (JavaPlugin plugin : plugins) {
            if (plugin.getDescription().getName().equals(name)) {
                return plugin;
            }
        }
        return null;
    }

    public void registerEvents(Listener listener, JavaPlugin plugin) {
        for (Method method : listener.getClass().getMethods()) {
            if (method.isAnnotationPresent(EventHandler.class) && method.getParameterTypes().length == 1) {
                listeners.add(listener);
                handlers.add(method);
            }
        }
    }

    /**
     * Calls each handler whose parameter takes the event.
     */
    public void callEvent(Object event) {
        for (int i = 0; i < handlers.size(); i++) {
            if (handlers.get(i).getParameterTypes()[0].isInstance(event)) {
                try {
                    handlers.get(i).invoke(listeners.get(i), event);
                } catch (Exception ex) {
                    throw new RuntimeException(ex);
                }
            }
        }
    }
}
