package MivaLio.AutoCleaner.util;

import MivaLio.AutoCleaner.AutoCleaner;
import MivaLio.AutoCleaner.configuration.AutoConfiguration;

import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;

/**
 * Sends the templates of AutoMessages. Each {n} is filled with the n-th object, and each &-code
 * becomes its colour.
 */
public class AutoCommunicator {

    public void msg(CommandSender sender, String msg, Object... objects) {
        sender.sendMessage(format(msg, objects));
    }

    /**
     * Tells the players in the world when its Announce setting is true. A finished clean's result
     * is also written to the log, whatever Announce says.
     */
    public void aviso(boolean finished, String message, World world, Object... args) {
        String text = format(message, args);
        if (AutoConfiguration.get(world).announce) {
            for (Player player : world.getPlayers()) {
                player.sendMessage(text);
            }
        }
        if (finished) {
            AutoCleaner.log.info(text);
        }
    }

    /**
     * Placeholders are filled in index order before &-codes are translated, so an argument's own
     * &-codes are coloured and a {n} inside an earlier argument is filled too; e.g. "&7{0} in {1}"
     * with (3, "w") gives "§73 in w".
     */
    private String format(String msg, Object... objects) {
        for (int i = 0; i < objects.length; i++) {
            msg = msg.replace("{" + i + "}", String.valueOf(objects[i]));
        }
        return ChatColor.translateAlternateColorCodes('&', msg);
    }
}
