/*
 * Caches each world's settings by world name, read from the plugin's config file. load first adds
 * defaults for that world under Options.<world name> and saves the file, then reads every key into
 * a new AutoConfigNodes and replaces the cached entry. get loads lazily when the cache has no
 * entry. Both read AutoCleaner.plugin, so they work only after onEnable has set it.
 */
package MivaLio.AutoCleaner.configuration;

import MivaLio.AutoCleaner.AutoCleaner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.World;
import org.bukkit.entity.EntityType;

public class AutoConfiguration {
    /**
     * load puts a new object for each world, so a reference obtained before a reload keeps its old
     * values.
     */
    private static ConcurrentHashMap<String, AutoConfigNodes> cache = new ConcurrentHashMap<String, AutoConfigNodes>();

    public static AutoConfigNodes get(World w) {
        AutoConfigNodes nodes = cache.get(w.getName());
        // On a miss load runs and the cache is read again; load always puts an entry, so the
        // result is non-null unless load throws.
        if (nodes == null) {
            load(w);
            nodes = cache.get(w.getName());
        }
        return nodes;
    }

    public static void load(World w) {
        AutoCleaner plugin = AutoCleaner.plugin;
        // Generate
        gen(w);
        AutoConfigNodes nodes = new AutoConfigNodes();
        // Keys take the form Options.<world name>.<key>, e.g. world "world_nether" reads
        // Options.world_nether.Timer.1; gen has just added defaults, so a missing key gives 60
        // here.
        nodes.timer1 = plugin.getConfig().getInt("Options." + w.getName() + ".Timer.1");
        nodes.timer2 = plugin.getConfig().getInt("Options." + w.getName() + ".Timer.2");
        nodes.timer3 = plugin.getConfig().getInt("Options." + w.getName() + ".Timer.3");
        // Without a Countdown key the config default of 10 is read, replacing the field's initial
        // 15.
        nodes.countdown = plugin.getConfig().getInt("Options." + w.getName() + ".Timer.Countdown");
        nodes.limit = plugin.getConfig().getInt("Options." + w.getName() + ".AmountLimit");
        nodes.interval = plugin.getConfig().getInt("Options." + w.getName() + ".Interval");
        nodes.announce = plugin.getConfig().getBoolean("Options." + w.getName() + ".Announce");
        List<EntityType> types = new ArrayList<EntityType>();
        // Names are resolved with EntityType.fromName; unknown names are logged and skipped, so a
        // list of only invalid names leaves toRemove empty.
        for (String type : plugin.getConfig().getStringList("Options." + w.getName() + ".toRemove")) {
            try {
                EntityType entityType = EntityType.fromName(type);
                if (entityType != null) {
                    types.add(entityType);
                } else {
                    AutoCleaner.log.severe("[AutoCleaner]: " + type + " is not a valid entity type!");
                }
            } catch (Exception ex) {
                AutoCleaner.log.severe("[AutoCleaner]: " + type + " is not a valid entity type!");
            }
        }
        nodes.toRemove = types;
        // Put into cache.
        cache.put(w.getName(), nodes);
    }

    /**
     * copyDefaults(true) writes defaults only for keys the file lacks, so values already in the
     * file are kept when it is saved.
     */
    private static void gen(World w) {
        AutoCleaner plugin = AutoCleaner.plugin;
        // Add the header!
        plugin.getConfig().options().header("AutoCleaner2 By: ExampleAuthor, For Support visit:\nhttp://autocleaner.example/support");
        // Add the defaults
        plugin.getConfig().addDefault("Options." + w.getName() + ".Timer.1", 60);
        plugin.getConfig().addDefault("Options." + w.getName() + ".Timer.2", 30);
        plugin.getConfig().addDefault("Options." + w.getName() + ".Timer.3", 20);
        plugin.getConfig().addDefault("Options." + w.getName() + ".Timer.Countdown", 10);
        plugin.getConfig().addDefault("Options." + w.getName() + ".AmountLimit", 1000);
        plugin.getConfig().addDefault("Options." + w.getName() + ".Interval", 3600);
        plugin.getConfig().addDefault("Options." + w.getName() + ".Announce", true);
        List<String> toremove = new ArrayList<String>();
        EntityType[] types = new EntityType[]{EntityType.ARROW, EntityType.BLAZE, EntityType.BOAT,
            EntityType.CAVE_SPIDER, EntityType.CREEPER, EntityType.DROPPED_ITEM, EntityType.ENDERMAN,
            EntityType.EXPERIENCE_ORB, EntityType.FALLING_BLOCK, EntityType.FIREBALL, EntityType.GHAST,
            EntityType.GIANT, EntityType.MAGMA_CUBE, EntityType.MINECART, EntityType.PIG_ZOMBIE,
            EntityType.PRIMED_TNT, EntityType.SILVERFISH, EntityType.SKELETON, EntityType.SLIME,
            EntityType.SMALL_FIREBALL, EntityType.SNOWBALL, EntityType.SPIDER, EntityType.SQUID,
            EntityType.VILLAGER, EntityType.ZOMBIE};
        // Types whose getName is null are left out of the default toRemove list.
        for (EntityType type : types) {
            String name = type.getName();
            if (name != null) {
                toremove.add(name);
            }
        }
        plugin.getConfig().addDefault("Options." + w.getName() + ".toRemove", toremove);
        plugin.getConfig().options().copyDefaults(true);
        plugin.saveConfig();
    }
}
