/*
 * Runs per-world cleanup countdowns on the Bukkit scheduler. start schedules a task, repeating
 * every configured interval, that calls delayClean unless a countdown is already active; the spawn
 * listener calls delayClean too. delayClean schedules a once-per-second task that broadcasts up to
 * three warnings, runs a final countdown, removes entities of the configured types and then
 * cancels every task id recorded for the world. The static cleaning list and ids map are shared by
 * all these calls.
 */
package MivaLio.AutoCleaner.mworker;

import MivaLio.AutoCleaner.AutoCleaner;
import MivaLio.AutoCleaner.configuration.AutoConfigNodes;
import MivaLio.AutoCleaner.configuration.AutoConfiguration;
import MivaLio.AutoCleaner.configuration.AutoMessages;
import MivaLio.AutoCleaner.util.AutoCommunicator;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.World;
import org.bukkit.entity.Entity;

public class AutoTaskWorker {

	/**
	 * Names of worlds with a countdown in progress; a name is added before scheduling and removed
	 * after the removal pass.
	 */
	private static List<String> cleaning = new ArrayList<String>();

	/**
	 * Countdown task ids per world, kept as decimal strings and parsed back with Integer.parseInt
	 * when cancelled.
	 */
	public static final HashMap<String,List<String>> ids = new HashMap<String,List<String>>();
	
	public static void start(final World world) {
		// Called again after the world's tasks are cancelled, so a stopped countdown lets it go.
		cleaning.remove(world.getName());
		final AutoConfigNodes nodes = AutoConfiguration.get(world);
		// Delay and period are both interval*20 ticks at 20 ticks per second, so interval 300
		// gives a check every 6000 ticks; this task's id is not added to ids.
		Bukkit.getScheduler().scheduleSyncRepeatingTask(AutoCleaner.plugin, new Runnable() {

			@Override
			public void run() {
				if(!cleaning.contains(world.getName())){
					delayClean(world);
				}
			}
			
		}, (nodes.interval*20), (nodes.interval*20));
	}
	
	
	/**
	 * Only one countdown per world runs; its name stays in cleaning until the final removal, or until
	 * start is called after its task is cancelled, and keeps the periodic trigger from starting another.
	 */
	public static void delayClean(final World world){
		if(cleaning.contains(world.getName())){
			return;
		}
		cleaning.add(world.getName());
		final AutoConfigNodes nodes = AutoConfiguration.get(world);
		final AutoMessages messages = AutoCleaner.messages;
		List<String> newids = new ArrayList<String>();
		if(ids.containsKey(world.getName())){
			newids = ids.get(world.getName());
		}
		int id = Bukkit.getScheduler().scheduleSyncRepeatingTask(AutoCleaner.plugin, new Runnable(){
			int stop1 = nodes.timer1;
			int stop2 = nodes.timer2;
			int stop3 = nodes.timer3;
			int cleanDown = nodes.countdown;
			// seconds left for the warnings, then for the final countdown
			int timer = stop1 + stop2 + stop3 + 5;
			int cleanTimer = cleanDown + 2;
			
			@Override
			public void run() {
				if(timer > 0){
					timer--;
				}
				// With timers 30, 20 and 10, timer starts at 65, and the warnings fire when it
				// reaches 60, 30 and 10.
				if(stop1 > 0 && timer == (stop1 + stop2 + stop3)){
					broadcast(false, world, messages.cleaning, stop1, messages.seconds(stop1));
				}else{
					if(stop2 > 0
							&& timer == (stop2 + stop3)){
						broadcast(false, world, messages.cleaning, stop2, messages.seconds(stop2));
					}else{
						if(stop3 > 0
								&& timer == (stop3)){
							broadcast(false, world, messages.cleaning, stop3, messages.seconds(stop3));
						}
					}
				}
				// With countdown 5, cleanTimer goes 7, 6, 5, 4, 3, 2, 1 on later ticks, messages
				// show 4 down to 1, and removal runs at 1.
				if(timer <= 1){
					if(cleanTimer > 0) {
						cleanTimer--;
					}
					if(cleanDown > 0){
						if(cleanTimer < cleanDown){
							broadcast(false, world, messages.cleaning, cleanTimer, messages.seconds(cleanTimer));
						}
					}
					if(cleanTimer <= 1){
						int total = 0;
					    for(Entity entity : world.getEntities()){
					    	if(nodes.toRemove.contains(entity.getType())){
					    		total++;
					    		entity.remove();
					    	} 
					    }
					    if(total > 0){
					    	broadcast(true, world, messages.cleaned, total, world.getName());
					    }
						// The recorded ids include this task, so cancelling them stops the
						// countdown here.
						List<String> taskIds = ids.get(world.getName());
						for(String taskId : taskIds){
							Bukkit.getScheduler().cancelTask(Integer.parseInt(taskId));
						}
						ids.remove(world.getName());
						ids.put(world.getName(), new ArrayList<String>());
						cleaning.remove(world.getName());
					}
				}
			}
		}, 0, 20);
		newids.add(Integer.toString(id));
		ids.remove(world.getName());
		ids.put(world.getName(), newids);
	}
	
	
	public static void broadcast(boolean finished, World world, String message, Object... args) {
		AutoCommunicator com = AutoCleaner.com;
		com.aviso(finished, message, world, args);
	}
}
