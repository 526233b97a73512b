/*
 * Holds one world's settings; AutoConfiguration.load sets every field from the config, replacing
 * these initial values.
 */
package MivaLio.AutoCleaner.configuration;

import java.util.ArrayList;
import java.util.List;

import org.bukkit.entity.EntityType;

public class AutoConfigNodes {
    public int timer1 = 60;
    public int timer2 = 30;
    public int timer3 = 20;
    public int countdown = 15;
    public int limit = 1000;
    public int interval = 3600;
    public boolean announce = true;
    public List<EntityType> toRemove = new ArrayList<EntityType>();
}
