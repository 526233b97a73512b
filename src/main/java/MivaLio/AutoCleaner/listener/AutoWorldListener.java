/*
 * On each item spawn that was not cancelled, counts the world's entities whose type is in that
 * world's configured removal set, and asks AutoTaskWorker to start a delayed clean once the count
 * exceeds the configured limit.
 */
package MivaLio.AutoCleaner.listener;

import MivaLio.AutoCleaner.configuration.AutoConfigNodes;
import MivaLio.AutoCleaner.configuration.AutoConfiguration;
import MivaLio.AutoCleaner.mworker.AutoTaskWorker;

import org.bukkit.World;
import org.bukkit.entity.Entity;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.ItemSpawnEvent;

public class AutoWorldListener implements Listener{
	
	@EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = false)
	public void onItemSpawn(ItemSpawnEvent event) {
		if(event.isCancelled()){
			return;
		}
		World world = event.getLocation().getWorld();
		AutoConfigNodes nodes = AutoConfiguration.get(world);
		int total = 0;
	    for(Entity entity : world.getEntities()){
	    	if(nodes.toRemove.contains(entity.getType())){
	    		total++;
	    	} 
	    }
	    // Strictly greater: with limit 50, 51 matching entities are needed.
	    if(total > nodes.limit){
	    	AutoTaskWorker.delayClean(world);
	    }
	}
}
