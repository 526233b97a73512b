/*
 * Plugin entry point that, on enable, loads each loaded world's settings through
 * AutoConfiguration, starts that world's AutoTaskWorker tasks, writes config defaults, looks for a
 * Vault permission provider and registers AutoWorldListener. The static fields hand the plugin
 * instance, communicator and message strings to the other classes, so onEnable must set them
 * before any of those classes runs. The /autocleaner command shows version info, lists help,
 * reloads the config, restarts tasks or triggers a delayed clean, and checks permissions through
 * hasPerm. On disable, and on reload or cancel, scheduler tasks are cancelled both in bulk and by
 * the ids that AutoTaskWorker keeps per world name.
 */
package MivaLio.AutoCleaner;

import MivaLio.AutoCleaner.configuration.AutoConfigNodes;
import MivaLio.AutoCleaner.configuration.AutoConfiguration;
import MivaLio.AutoCleaner.configuration.AutoMessages;
import MivaLio.AutoCleaner.listener.AutoWorldListener;
import MivaLio.AutoCleaner.mworker.AutoTaskWorker;
import MivaLio.AutoCleaner.util.AutoCommunicator;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import net.milkbowl.vault.permission.Permission;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.Player;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.RegisteredServiceProvider;
import org.bukkit.plugin.java.JavaPlugin;

public class AutoCleaner extends JavaPlugin {
    /**
     * Every class here shares this logger under the name "minecraft", so each message adds the
     * [AutoCleaner] prefix itself.
     */
    public static final Logger log = Logger.getLogger("minecraft");
    /**
     * Stays null when Vault is absent or offers no Permission service; hasPerm never reads it and
     * asks the player object directly.
     */
    public static Permission permission = null;
    public static AutoCleaner plugin;
    public static AutoMessages messages;
    public static AutoCommunicator com;

    @Override
    public void onEnable() {
        log.info("[AutoCleaner] Starting...");
        // Set the plugin variable.
        plugin = this;
        // Load the communicator utility
        com = new AutoCommunicator();
        // Load the messages
        messages = new AutoMessages();
        // Enable the tasks
        for (World w : getServer().getWorlds()) {
            // AutoConfiguration.load reads AutoCleaner.plugin, so the plugin field must already be
            // set here; each load also adds that world's defaults and saves the config file.
            AutoConfiguration.load(w);
            // A world's tasks start only after its settings are cached.
            AutoTaskWorker.start(w);
        }
        // Begin to generate the allowablemobs for the config
        List<String> available = new ArrayList<>();
        // Only EntityType values with a non-null getName are listed under AvailableEntities.
        for (EntityType type : EntityType.values()) {
            String name = type.getName();
            if (name != null) {
                available.add(name);
            }
        }
        // Add the default configuration options
        getConfig().addDefault("AvailableEntities", available);
        // Copy the defaults
        getConfig().options().copyDefaults(true);
        // Save the config
        saveConfig();
        setupPermission();
        PluginManager pm = getServer().getPluginManager();
        // Register the world listener
        pm.registerEvents(new AutoWorldListener(), this);

        // Get the plugin description file
        PluginDescriptionFile descFile = this.getDescription();
        log.log(Level.INFO, "[AutoCleaner] AutoCleaner v{0} enabled", descFile.getVersion());
    }

    @Override
    public void onDisable() {
        // Cancel tasks
        getServer().getScheduler().cancelTasks(this);
        for (World w : getServer().getWorlds()) {
            // AutoTaskWorker.ids maps a world name to its task ids held as strings; a world with
            // no entry gives null and is skipped.
            List<String> ids = AutoTaskWorker.ids.get(w.getName());
            if (ids != null) {
                for (String i : ids) {
                    // Each id must be a decimal integer string, otherwise Integer.parseInt throws
                    // NumberFormatException and the ids after it are not cancelled.
                    getServer().getScheduler().cancelTask(Integer.parseInt(i));
                }
            }
        }

        PluginDescriptionFile descFile = this.getDescription();
        log.log(Level.INFO, "[AutoCleaner] AutoCleaner v{0} disabled", descFile.getVersion());
    }

    public static AutoCommunicator getCommunicator() {
        return com;
    }

    /**
     * Every path returns true, so Bukkit never prints the command's usage text; only the first
     * argument is matched, case-insensitively, and two or more arguments do nothing.
     */
    @Override
    public boolean onCommand(CommandSender sender, Command cmd, String commandLabel, String[] args) {
        // Executes the given command
        PluginDescriptionFile desc = this.getDescription();
        if (cmd.getName().equalsIgnoreCase("autocleaner")) {
            // With no arguments any sender sees the version, author and help hint, with no
            // permission check.
            if (args.length <= 0) {
                msg(sender, ChatColor.GRAY + "AutoCleaner v" + ChatColor.DARK_RED + desc.getVersion());
                msg(sender, ChatColor.GRAY + "By: " + ChatColor.DARK_RED + "ExampleAuthor");
                msg(sender, messages.type);
                return true;
            } else if (args.length == 1) {
                // Every one-argument subcommand first needs AutoCleaner.help, so a player lacking
                // it cannot reload, cancel or clear either; the console always passes.
                if (!hasPerm(sender, "AutoCleaner.help")) {
                    msg(sender, "You do not have permission");
                    return true;
                }
                if (args[0].equalsIgnoreCase("help")) {
                    // The version fills {0} of messages.commands; the help lines are sent even if
                    // the player lacks reload or clear.
                    msg(sender, messages.commands, desc.getVersion());
                    msg(sender, messages.reload);
                    msg(sender, messages.clear);
                    return true;
                } else if (args[0].equalsIgnoreCase("reload") && !hasPerm(sender, "AutoCleaner.reload")) {
                    // Reached only when the sender lacks AutoCleaner.reload; a permitted reload
                    // skips this branch and is handled by the later reload branch.
                    msg(sender, "You do not have permission");
                    return true;
                } else if (args[0].equalsIgnoreCase("cancel")) {
                    if (!hasPerm(sender, "AutoCleaner.clear")) {
                        msg(sender, "You do not have permission");
                        return true;
                    }
                    msg(sender, "Cancelling tasks...");
                    // Unlike reload, this restarts the tasks without rereading the file, so the
                    // settings cached by AutoConfiguration stay as they were.
                    getServer().getScheduler().cancelTasks(this);
                    for (World w : getServer().getWorlds()) {
                        List<String> ids = AutoTaskWorker.ids.get(w.getName());
                        if (ids != null) {
                            for (String i : ids) {
                                getServer().getScheduler().cancelTask(Integer.parseInt(i));
                            }
                        }
                        // start runs for every world, including worlds with no recorded ids.
                        AutoTaskWorker.start(w);
                    }
                } else if (args[0].equalsIgnoreCase("reload")) {
                    msg(sender, messages.reloading);
                    // The file is reread before the loop so AutoConfiguration.load picks up edited
                    // values; load also re-adds defaults for missing keys and saves the file.
                    reloadConfig();
                    getServer().getScheduler().cancelTasks(this);
                    for (World w : getServer().getWorlds()) {
                        List<String> ids = AutoTaskWorker.ids.get(w.getName());
                        if (ids != null) {
                            for (String i : ids) {
                                getServer().getScheduler().cancelTask(Integer.parseInt(i));
                            }
                        }
                        // The cached settings are replaced before the world's tasks restart.
                        AutoConfiguration.load(w);
                        AutoTaskWorker.start(w);
                    }
                    msg(sender, messages.reloaded);
                    return true;
                }
                // Falls through here after "cancel" and for any other argument
                if (!hasPerm(sender, "AutoCleaner.clear")) {
                    msg(sender, "You do not have permission");
                    return true;
                }
                // Schedules AutoTaskWorker.delayClean for every loaded world, whether the sender
                // is a player or the console.
                if (args[0].equalsIgnoreCase("clear")) {
                    for (World w : getServer().getWorlds()) {
                        AutoTaskWorker.delayClean(w);
                    }
                } else if (args[0].equalsIgnoreCase("clear")) {
                    for (World w : getServer().getWorlds()) {
                        AutoConfigNodes nodes = AutoConfiguration.get(w);
                        int total = 0;
                        for (Entity entity : w.getEntities()) {
                            if (nodes.toRemove.contains(entity.getType())) {
                                total++;
                                entity.remove();
                            }
                        }
                        if (total > 0) {
                            msg(sender, messages.cleaned, total, w.getName());
                        }
                    }
                } else if (args[0].equalsIgnoreCase("clear")) {
                    if (sender instanceof Player) {
                        Player p = (Player) sender;
                        World w = p.getWorld();
                        AutoTaskWorker.delayClean(w);
                    } else {
                        for (World w : getServer().getWorlds()) {
                            AutoTaskWorker.delayClean(w);
                        }
                    }
                    return true;
                } else if (args[0].equalsIgnoreCase("clear")) {
                    if (sender instanceof Player) {
                        Player p = (Player) sender;
                        World w = p.getWorld();
                        AutoConfigNodes nodes = AutoConfiguration.get(w);
                        int total = 0;
                        for (Entity entity : w.getEntities()) {
                            if (nodes.toRemove.contains(entity.getType())) {
                                total++;
                                entity.remove();
                            }
                        }
                        if (total > 0) {
                            msg(sender, messages.cleaned, total, w.getName());
                        }
                    }
                    return true;
                }
                return true;
            } else {
                return true;
            }
        }
        return true;
    }

    /**
     * Hands the format arguments to the shared communicator, e.g. total and world name fill {0}
     * and {1} of messages.cleaned.
     */
    public void msg(CommandSender sender, String msg, Object... objects) {
        com.msg(sender, msg, objects);
    }

    /**
     * Looks up Vault by plugin name and, if it is loaded, takes the registered Permission
     * provider; returns true only when a provider was obtained.
     */
    private boolean setupPermission() {
        PluginManager pm = getServer().getPluginManager();
        if (pm.getPlugin("Vault") != null) {
            RegisteredServiceProvider<Permission> permissionProvider = this.getServer().getServicesManager().getRegistration(Permission.class);
            if (permissionProvider != null) {
                permission = permissionProvider.getProvider();
            }
            log.info("[AutoCleaner] Vault Hooked as Permission plugin");
            return (permission != null);
        } else {
            permission = null;
            log.info("[AutoCleaner] Vault Plugin Not Found");
            log.info("[AutoCleaner] Defaulting to SuperPerms");
            return false;
        }
    }

    /**
     * A null or empty permission name and any sender that is not a player, such as the console,
     * are allowed; players are checked with Bukkit's hasPermission.
     */
    private boolean hasPerm(CommandSender sender, String perm) {
        if (perm == null || perm.equals("")) {
            return true;
        }
        if (!(sender instanceof Player)) {
            return true;
        }
        Player player = (Player) sender;
        if (player.hasPermission(perm)) {
            return true;
        } else {
            return false;
        }
    }
}
