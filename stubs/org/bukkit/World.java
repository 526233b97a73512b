package org.bukkit;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import org.bukkit.entity.Entity;
import org.bukkit.entity.Player;

/**
 * Stand-in for the Bukkit server API: a world with a name and its entities, players among them.
 */
public class World {
    private final String name;
    // Copy-on-write, so an entity can be removed while the list is being walked.
    private final List<Entity> entities = new CopyOnWriteArrayList<Entity>();

    public World(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * The live list, added to directly; Bukkit gives a copy.
     */
    public List<Entity> getEntities() {
        return entities;
    }

    public List<Player> getPlayers() {
        List<Player> players = new ArrayList<Player>();
        for (Entity entity : entities) {
            if (entity instanceof Player) {
                players.add((Player) entity);
            }
        }
        return players;
    }
}
