/*
 * Unlike Bukkit, where Server is an interface provided by the server software, this is a class
 * that holds worlds named at construction, loads and enables one plug-in itself, and advances its
 * scheduler only when tick is called, by a test or by main's 50-millisecond timer; handle also
 * reads made-up console lines such as join, as and spawn.
 */
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.ServicesManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

/**
 * Stand-in for a Bukkit server, the host that loads the plug-in. It holds the worlds, ticks the
 * scheduler and reads console lines; it is no Minecraft server.
 */
public class Server {
    private final List<World> worlds = new ArrayList<World>();
    private final BukkitScheduler scheduler = new BukkitScheduler();
    private final PluginManager pluginManager = new PluginManager();
    private final ServicesManager servicesManager = new ServicesManager();
    private final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            System.out.println(message);
        }
    };
    private JavaPlugin plugin;

    public Server(String... worldNames) {
        for (String name : worldNames) {
            worlds.add(new World(name));
        }
    }

    /**
     * Starts the server with the worlds named in args, then reads console lines until "stop" or
     * the end of the input.
     */
    public static void main(String[] args) throws Exception {
        final Server server = new Server(args.length > 0 ? args : new String[]{"world"});
        server.enable(new File("plugins"));
        Timer timer = new Timer(true);
        timer.scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                synchronized (server) {
                    server.getScheduler().tick();
                }
            }
        }, 50, 50);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
        String line;
        while ((line = in.readLine()) != null && !line.trim().equals("stop")) {
            synchronized (server) {
                try {
                    server.handle(line);
                } catch (RuntimeException ex) {
                    System.out.println("Error: " + ex);
                }
            }
        }
        synchronized (server) {
            timer.cancel();
            server.plugin.onDisable();
        }
    }

    /**
     * Loads the plug-in named by plugin.yml, with its data folder in pluginsFolder, and enables it.
     */
    public JavaPlugin enable(File pluginsFolder) throws Exception {
        Bukkit.setServer(this);
        plugin = pluginManager.loadPlugin(this, pluginsFolder);
        plugin.onEnable();
        return plugin;
    }

    /**
     * Handles a console line: join, as, spawn, or a command.
     */
    public void handle(String line) {
        String[] words = line.trim().split("\\s+");
        if (words[0].equals("join")) {
            World world = getWorld(words[2]);
            world.getEntities().add(new Player(words[1], world, Arrays.asList(words).subList(3, words.length)));
        } else if (words[0].equals("as")) {
            for (World world : worlds) {
                for (Player player : world.getPlayers()) {
                    if (player.getName().equals(words[1])) {
                        dispatchCommand(player, line.trim().split("\\s+", 3)[2]);
                    }
                }
            }
        } else if (words[0].equals("spawn")) {
            World world = getWorld(words[1]);
            EntityType type = EntityType.valueOf(words[2]);
            for (int i = Integer.parseInt(words[3]); i > 0; i--) {
                if (type == EntityType.DROPPED_ITEM) {
                    ItemSpawnEvent event = new ItemSpawnEvent(new Location(world));
                    pluginManager.callEvent(event);
                    if (event.isCancelled()) {
                        continue;
                    }
                }
                world.getEntities().add(new Entity(type, world));
            }
        } else if (!words[0].isEmpty()) {
            dispatchCommand(console, line);
        }
    }

    /**
     * Finds the command by its name or an alias in plugin.yml and has the plug-in run it.
     */
    public boolean dispatchCommand(CommandSender sender, String commandLine) {
        String[] words = commandLine.trim().split("\\s+");
        // Unlike Bukkit, no permission declared for the command in plugin.yml is checked before
        // the plug-in runs it; only the plug-in's own checks apply.
        for (Map.Entry<String, Map<String, Object>> command : plugin.getDescription().getCommands().entrySet()) {
            Object aliases = command.getValue().get("aliases");
            if (command.getKey().equalsIgnoreCase(words[0]) || (aliases instanceof List && ((List<?>) aliases).contains(words[0]))) {
                return plugin.onCommand(sender, new Command(command.getKey()), words[0], Arrays.copyOfRange(words, 1, words.length));
            }
        }
        sender.sendMessage("Unknown command: " + words[0]);
        return false;
    }

    public World getWorld(String name) {
        for (World world : worlds) {
            if (world.getName().equals(name)) {
                return world;
            }
        }
        return null;
    }

    public List<World> getWorlds() {
        return worlds;
    }

    public BukkitScheduler getScheduler() {
        return scheduler;
    }

    public PluginManager getPluginManager() {
        return pluginManager;
    }

    public ServicesManager getServicesManager() {
        return servicesManager;
    }
}
