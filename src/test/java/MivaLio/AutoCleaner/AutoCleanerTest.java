/*
 * Exercises the plug-in end to end: each test writes a config.yml into a temporary folder, creates
 * a Server with named worlds and enables the plug-in, then drives it with console lines through
 * handle and moves time forward by ticking the scheduler by hand. What players and the console are
 * sent reaches System.out, which is captured into out, and the plug-in logger's messages are
 * gathered in log. The tests compare these texts and the entity types left in each world. The
 * instance fields are fresh for each test, but the shared logger handler and System.out must be
 * put back after each one.
 */
package MivaLio.AutoCleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import MivaLio.AutoCleaner.configuration.AutoConfigNodes;
import MivaLio.AutoCleaner.configuration.AutoConfiguration;

import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.event.entity.ItemSpawnEvent;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.yaml.snakeyaml.Yaml;

/**
 * Runs the plug-in in the stand-in server as its start does. Each test has worlds of its own
 * names, since AutoCleaner keeps its state in static fields.
 */
public class AutoCleanerTest {
    /**
     * Per-world Options entries for quick tests: Timer stages of 3, 2 and 1 plus a Countdown of 3,
     * and a toRemove holding only Zombie, so skeletons, items and players survive a clean; tests
     * splice it inside a world's braces next to other keys.
     */
    private static final String SHORT_TIMERS = "Timer: {1: 3, 2: 2, 3: 1, Countdown: 3}, toRemove: [Zombie]";
    /**
     * Start of each countdown message as a player receives it, with the & codes already turned
     * into section-sign codes: 4 for dark red and 7 for gray.
     */
    private static final String WARNING = "\u00a74[AutoCleaner] \u00a77Cleaning entities in ";
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    /**
     * Receives everything printed to System.out while a test runs, which is how player messages,
     * each prefixed with the player's name, and console replies are checked.
     */
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    /**
     * Collects the unformatted message of each log record, one per line; the handler ignores the
     * level, so info lines and warnings alike land here.
     */
    private final StringBuilder log = new StringBuilder();
    private final Handler logHandler = new Handler() {
        @Override
        public void publish(LogRecord record) {
            log.append(record.getMessage()).append('\n');
        }

        @Override
        public void flush() {
        }

        @Override
        public void close() {
        }
    };
    private PrintStream console;
    private Server server;

    /**
     * The print stream flushes on each println, so output() sees a message as soon as it is sent;
     * the old System.out is kept so it can be put back afterwards.
     */
    @Before
    public void capture() throws Exception {
        console = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        AutoCleaner.log.addHandler(logHandler);
    }

    /**
     * System.out and the plug-in's logger outlive each test, so leaving either in place would leak
     * output into, or pile up handlers for, later tests.
     */
    @After
    public void release() {
        System.setOut(console);
        AutoCleaner.log.removeHandler(logHandler);
    }

    /**
     * The file goes under an AutoCleaner folder because the plug-in manager places the data folder
     * at the given folder plus the plug-in's name; the whole file is one line of flow-style YAML,
     * replacing any earlier content.
     */
    private void writeConfig(String options) throws Exception {
        File config = new File(folder.getRoot(), "AutoCleaner/config.yml");
        config.getParentFile().mkdirs();
        Files.write(config.toPath(), ("Options: " + options).getBytes("UTF-8"));
    }

    /**
     * Writes the Options into config.yml, then starts the server with these worlds.
     */
    private void start(String options, String... worlds) throws Exception {
        writeConfig(options);
        server = new Server(worlds);
        server.enable(folder.getRoot());
    }

    private String output() throws Exception {
        return out.toString("UTF-8");
    }

    /**
     * Twenty scheduler ticks make one second, so tickSeconds(13) runs 260 ticks.
     */
    private void tickSeconds(int seconds) {
        for (int i = 0; i < seconds * 20; i++) {
            server.getScheduler().tick();
        }
    }

    @Test
    public void startWritesConfigAnswersAcAndStopsOnDisable() throws Exception {
        // No config.yml is written first, so the plug-in has to create one holding its defaults.
        server = new Server("start");
        AutoCleaner plugin = (AutoCleaner) server.enable(folder.getRoot());
        String config = new String(Files.readAllBytes(new File(folder.getRoot(), "AutoCleaner/config.yml").toPath()), "UTF-8");
        assertTrue(config.startsWith("# AutoCleaner2 By: ExampleAuthor, For Support visit:\n# http://autocleaner.example/support\n"));
        Map<String, Object> yaml = new Yaml().load(config);
        Map<?, ?> world = (Map<?, ?>) ((Map<?, ?>) yaml.get("Options")).get("start");
        assertEquals("{1=60, 2=30, 3=20, Countdown=10}", world.get("Timer").toString());
        assertEquals(Arrays.asList(1000, 3600, true), Arrays.asList(world.get("AmountLimit"), world.get("Interval"), world.get("Announce")));
        List<String> named = Arrays.asList("Arrow", "Blaze", "Boat", "CaveSpider", "Creeper", "Item", "Enderman", "XPOrb",
            "FallingSand", "Fireball", "Ghast", "Giant", "LavaSlime", "Minecart", "PigZombie", "PrimedTnt", "Silverfish",
            "Skeleton", "Slime", "SmallFireball", "Snowball", "Spider", "Squid", "Villager", "Zombie");
        assertEquals(named, world.get("toRemove"));
        assertEquals(named, yaml.get("AvailableEntities"));

        // bob joins with no permissions, yet the bare ac command still answers with the version
        // and a hint.
        server.handle("join bob start");
        server.handle("as bob ac");
        assertTrue(output().contains("bob: \u00a77AutoCleaner v\u00a742.0\n"));
        assertTrue(output().contains("bob: \u00a78Type \u00a74/ac help\u00a78 to see a list of commands\n"));

        server.handle("spawn start ZOMBIE 1");
        // After onDisable, 3800 seconds pass, beyond the default Interval of 3600, and both bob
        // and the zombie remain, so disabling stopped the periodic clean.
        plugin.onDisable();
        tickSeconds(3800);
        assertEquals(2, types("start").size());
    }

    @Test
    public void helpNeedsItsPermission() throws Exception {
        // An empty Options map leaves the help world on defaults; only ann holds AutoCleaner.help,
        // so bob is refused and ann sees the list.
        start("{}", "help");
        server.handle("join bob help");
        server.handle("join ann help AutoCleaner.help");
        server.handle("as bob ac help");
        server.handle("as ann ac help");
        assertEquals("bob: You do not have permission\nann: \u00a77AutoCleaner \u00a74v2.0 \u00a77Commands:\n"
            + "ann: \u00a74/ac reload - \u00a77Reload the confiiguration\nann: \u00a74/ac clear - \u00a77Clear all entities\n", output());
    }

    @Test
    public void clearWarnsThenRemovesTheListedTypesInEveryWorld() throws Exception {
        // Both worlds use SHORT_TIMERS, but quiet has Announce false; ann in clear holds the clear
        // permission, carl in quiet holds none.
        start("{clear: {" + SHORT_TIMERS + "}, quiet: {Announce: false, " + SHORT_TIMERS + "}}", "clear", "quiet");
        server.handle("join ann clear AutoCleaner.help AutoCleaner.clear");
        server.handle("join carl quiet");
        server.handle("spawn clear ZOMBIE 2");
        server.handle("spawn clear SKELETON 1");
        server.handle("spawn quiet ZOMBIE 1");
        // A single ac clear from ann acts on both worlds: she sees only her own world's warnings
        // and result, and carl, in the silent world, receives nothing.
        server.handle("as ann ac clear");
        tickSeconds(13);
        assertEquals("ann: " + WARNING + "3 seconds\nann: " + WARNING + "2 seconds\nann: " + WARNING + "1 second\nann: " + WARNING
            + "2 seconds\nann: " + WARNING + "1 second\nann: \u00a74[AutoCleaner] \u00a77Cleaned 2 entities in World clear\n", output());
        // The quiet world's result still reaches the log though it was never announced; contains
        // is used because other log lines come before it.
        assertTrue(log.toString().contains("Cleaned 1 entities in World quiet\n"));
        // The two zombies are gone; the skeleton, not in toRemove, stays after the player in list
        // order.
        assertEquals(Arrays.asList(EntityType.PLAYER, EntityType.SKELETON), types("clear"));
        assertEquals(Arrays.asList(EntityType.PLAYER), types("quiet"));
    }

    @Test
    public void intervalStartsTheCleanByItself() throws Exception {
        start("{periodic: {Interval: 2, " + SHORT_TIMERS + "}}", "periodic");
        server.handle("spawn periodic ZOMBIE 1");
        // The countdown starts at 2 seconds and removes 12 seconds later.
        tickSeconds(14);
        assertEquals(1, types("periodic").size());
        tickSeconds(1);
        assertEquals(0, types("periodic").size());
    }

    @Test
    public void itemSpawnOverTheLimitStartsTheClean() throws Exception {
        // With AmountLimit 2: the first item spawns while two zombies stand there, a third zombie
        // follows, and a cancelled ItemSpawnEvent is fired by hand; 20 seconds later all four
        // entities remain, so none of these started a clean.
        start("{items: {AmountLimit: 2, " + SHORT_TIMERS + "}}", "items");
        server.handle("spawn items ZOMBIE 2");
        server.handle("spawn items DROPPED_ITEM 1");
        server.handle("spawn items ZOMBIE 1");
        ItemSpawnEvent cancelled = new ItemSpawnEvent(new Location(server.getWorld("items")));
        cancelled.setCancelled(true);
        server.getPluginManager().callEvent(cancelled);
        tickSeconds(20);
        assertEquals(4, types("items").size());
        // This item spawns with four entities already present and does start the clean; 13 seconds
        // later the zombies are gone and both items, absent from toRemove, remain.
        server.handle("spawn items DROPPED_ITEM 1");
        tickSeconds(13);
        assertEquals(Arrays.asList(EntityType.DROPPED_ITEM, EntityType.DROPPED_ITEM), types("items"));
    }

    @Test
    public void reloadTakesEditedValuesAndSkipsUnknownTypes() throws Exception {
        // The file is rewritten after start, so the new AmountLimit, first timer and removal list
        // can only come in through the console's ac reload.
        start("{reload: {" + SHORT_TIMERS + "}}", "reload");
        writeConfig("{reload: {AmountLimit: 5, Timer: {1: 4}, toRemove: [Skeleton, Bogus]}}");
        server.handle("ac reload");
        AutoConfigNodes nodes = AutoConfiguration.get(server.getWorld("reload"));
        assertEquals(Arrays.asList(5, 4), Arrays.asList(nodes.limit, nodes.timer1));
        assertEquals(Arrays.asList(EntityType.SKELETON), nodes.toRemove);
        // Bogus matches no entity name, so it is dropped from toRemove and reported in the log,
        // while Skeleton is kept.
        assertTrue(log.toString().contains("[AutoCleaner]: Bogus is not a valid entity type!\n"));
    }

    @Test
    public void cancelStopsTheCountdownAndStartsTheWorldAgain() throws Exception {
        start("{cancel: {Interval: 10, " + SHORT_TIMERS + "}}", "cancel", "canceller");
        server.handle("spawn cancel ZOMBIE 1");
        server.handle("ac clear");
        // The clear has run its countdown for 3 seconds when dan, in the other world, cancels it.
        tickSeconds(3);
        server.handle("join dan canceller AutoCleaner.help AutoCleaner.clear");
        server.handle("as dan ac cancel");
        assertEquals("dan: Cancelling tasks...\n", output());
        // Past the end of the cancelled countdown and of one started by the old periodic task.
        tickSeconds(20);
        assertEquals(1, types("cancel").size());
        // The periodic task restarted at 3 seconds starts its countdown at 13.
        tickSeconds(3);
        assertEquals(0, types("cancel").size());
        // A clear started after the cancel still runs to the end, so cancelling left the plug-in
        // able to clean again.
        server.handle("spawn cancel ZOMBIE 1");
        server.handle("ac clear");
        tickSeconds(13);
        assertEquals(0, types("cancel").size());
    }

    /**
     * Lists types in the world's entity order, players included, since players sit in the same
     * entity list.
     */
    private List<EntityType> types(String world) {
        List<EntityType> types = new ArrayList<EntityType>();
        for (Entity entity : server.getWorld(world).getEntities()) {
            types.add(entity.getType());
        }
        return types;
    }
}
