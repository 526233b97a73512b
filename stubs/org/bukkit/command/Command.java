package org.bukkit.command;

/**
 * Stand-in for the Bukkit server API: a command, named as plugin.yml declares it.
 */
public class Command {
    private final String name;

    public Command(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
