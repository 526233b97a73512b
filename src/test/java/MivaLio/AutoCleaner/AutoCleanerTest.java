package MivaLio.AutoCleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.logging.Handler;
import java.util.logging.LogRecord;

import org.bukkit.Server;
import org.bukkit.World;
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
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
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

    @Before
    public void capture() throws Exception {
        console = System.out;
        System.setOut(new PrintStream(out, true, "UTF-8"));
        AutoCleaner.log.addHandler(logHandler);
    }

    @After
    public void release() {
        System.setOut(console);
        AutoCleaner.log.removeHandler(logHandler);
    }

    private String output() throws Exception {
        return out.toString("UTF-8");
    }

    private void tickSeconds(int seconds) {
        for (int i = 0; i < seconds * 20; i++) {
            server.getScheduler().tick();
        }
    }

    @Test
    public void startWritesConfigAnswersAcAndStopsOnDisable() throws Exception {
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

        server.handle("join bob start");
        server.handle("as bob ac");
        assertTrue(output().contains("bob: \u00a77AutoCleaner v\u00a742.0\n"));
        assertTrue(output().contains("bob: \u00a78Type \u00a74/ac help\u00a78 to see a list of commands\n"));

        server.handle("spawn start ZOMBIE 1");
        plugin.onDisable();
        tickSeconds(3800);
        World start = server.getWorld("start");
        assertEquals(2, start.getEntities().size());
    }
}
