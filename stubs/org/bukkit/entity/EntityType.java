package org.bukkit.entity;

/**
 * Stand-in for the Bukkit server API: the entity types the project names, each with the name a
 * world saves it under. A player is never saved, so PLAYER has none.
 */
public enum EntityType {
    ARROW("Arrow"), BLAZE("Blaze"), BOAT("Boat"), CAVE_SPIDER("CaveSpider"), CREEPER("Creeper"),
    DROPPED_ITEM("Item"), ENDERMAN("Enderman"), EXPERIENCE_ORB("XPOrb"), FALLING_BLOCK("FallingSand"),
    FIREBALL("Fireball"), GHAST("Ghast"), GIANT("Giant"), MAGMA_CUBE("LavaSlime"), MINECART("Minecart"),
    PIG_ZOMBIE("PigZombie"), PRIMED_TNT("PrimedTnt"), SILVERFISH("Silverfish"), SKELETON("Skeleton"),
    SLIME("Slime"), SMALL_FIREBALL("SmallFireball"), SNOWBALL("Snowball"), SPIDER("Spider"),
    SQUID("Squid"), VILLAGER("Villager"), ZOMBIE("Zombie"), PLAYER(null);

    private final String saveName;

    EntityType(String saveName) {
        this.saveName = saveName;
    }

    public String getName() {
        return saveName;
    }

    /**
     * The type saved under the name, or null for an unknown name.
     */
    public static EntityType fromName(String name) {
        for (EntityType type : values()) {
            // A null name throws here; Bukkit returns null.
            if (name.equals(type.saveName)) {
                return type;
            }
        }
        return null;
    }
}
