/*
 * Holds chat message templates whose {0} and {1} slots are filled by the arguments passed to
 * AutoCleaner.msg, plus singular and plural unit words.
 */
package MivaLio.AutoCleaner.configuration;

public class AutoMessages {
    public String cleaning = "&4[AutoCleaner] &7Cleaning entities in {0} {1}";
    public String cleaned = "&4[AutoCleaner] &7Cleaned {0} entities in World {1}";
    public String type = "&8Type &4/ac help&8 to see a list of commands";
    public String commands = "&7AutoCleaner &4v{0} &7Commands:";
    public String reload = "&4/ac reload - &7Reload the confiiguration";
    public String clear = "&4/ac clear - &7Clear all entities";
    public String reloading = "&4[AutoCleaner] &7Reload the config file...";
    public String reloaded = "&4[AutoCleaner] &7Config file reloaded";
    public String cleaningentities = "&4[AutoCleaner] &7Removing entities";
    public String second = "second";
    public String seconds = "seconds";

    /**
     * Picks the unit word for a count: 0 gives an empty string, 5 gives "seconds", and 1 or any
     * negative count gives "second".
     */
    public String seconds(int count) {
        if (count == 0) {
            return "";
        } else if (count > 1) {
            return seconds;
        } else {
            return second;
        }
    }
}
