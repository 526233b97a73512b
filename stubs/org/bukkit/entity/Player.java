package org.bukkit.entity;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

import org.bukkit.World;
import org.bukkit.command.CommandSender;

/**
 * Stand-in for the Bukkit server API: a player in a world, with its own permissions. What it is
 * sent is printed with its name in front.
 */
public class Player extends Entity implements CommandSender {
    private final String name;
    private final Set<String> permissions;

    public Player(String name, World world, Collection<String> permissions) {
        super(EntityType.PLAYER, world);
        this.name = name;
        this.permissions = new HashSet<String>(permissions);
    }

    public String getName() {
        return name;
    }

    /**
     * Only listed names; Bukkit also applies defaults and op.
     */
    public boolean hasPermission(String permission) {
        return permissions.contains(permission);
    }

    @Override
    public void sendMessage(String message) {
        System.out.println(name + ": " + message);
    }
}
