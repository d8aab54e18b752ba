// Stand-in for the Bukkit server: online players, listeners, and tasks that the console runs.
package org.bukkit;

import java.lang.reflect.Method;
import java.util.*;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.plugin.java.JavaPlugin;

public class Server {
	public final Map<String, Player> players = new LinkedHashMap<>();
	final List<Listener> listeners = new ArrayList<>();
	final List<Runnable> tasks = new ArrayList<>();

	public Server getScheduler() {
		return this;
	}

	public Server getPluginManager() {
		return this;
	}

	/**
	 * Ignores the delay; tasks run only when runTasks is called.
	 */
	public void scheduleSyncDelayedTask(JavaPlugin plugin, Runnable task, long... delay) {
		tasks.add(task);
	}

	public void registerEvents(Listener listener, JavaPlugin plugin) {
		listeners.add(listener);
	}

	public Player getPlayerExact(String name) {
		return players.get(name);
	}

	public Collection<Player> getOnlinePlayers() {
		return players.values();
	}

	/**
	 * Ignores EventPriority, by which Bukkit orders handlers.
	 */
	public void callEvent(Object event) throws ReflectiveOperationException {
		for (Listener l : listeners)
			for (Method m : l.getClass().getMethods())
				if (m.isAnnotationPresent(EventHandler.class) && m.getParameterTypes()[0].isInstance(event)) m.invoke(l, event);
	}

	public void runTasks() {
		while (!tasks.isEmpty()) tasks.remove(0).run();
	}
}
