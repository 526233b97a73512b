package org.bukkit.entity;

import org.bukkit.World;

/**
 * Stand-in for the Bukkit server API: an entity of a type, in a world.
 */
public class Entity {
    private final EntityType type;
    private final World world;

    public Entity(EntityType type, World world) {
        this.type = type;
        this.world = world;
    }

    public EntityType getType() {
        return type;
    }

    public World getWorld() {
        return world;
    }

    public void remove() {
        world.getEntities().remove(this);
    }
}
