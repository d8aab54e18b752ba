// Stand-in server console: loads the plug-in as a Bukkit server does, then runs one line of standard input at a time.
package org.bukkit;

import com.bekvon.bukkit.residence.Residence;
import com.bekvon.bukkit.residence.protection.ResidenceManager;
import java.io.*;
import java.util.Arrays;
import org.bukkit.command.*;
import org.bukkit.entity.Player;
import org.bukkit.event.player.*;
import org.bukkit.plugin.PluginDescriptionFile;
import org.bukkit.plugin.java.JavaPlugin;

public class Console {
	public final Server server = new Server();
	public final JavaPlugin plugin;

	public Console(File dir) throws Exception {
		Residence.reset();
		PluginDescriptionFile description = new PluginDescriptionFile(Console.class.getClassLoader().getResourceAsStream("plugin.yml"));
		plugin = (JavaPlugin) Class.forName(description.getMain()).getDeclaredConstructor().newInstance();
		plugin.init(server, description, new File(dir, "plugins/" + description.getName()));
		plugin.onEnable();
	}

	public static void main(String[] args) throws Exception {
		Console console = new Console(new File(args[0]));
		BufferedReader in = new BufferedReader(new InputStreamReader(System.in));
		for (String line; (line = in.readLine()) != null && !line.trim().equals("stop"); ) console.run(line);
		console.plugin.onDisable();
	}

	/** One line, then the tasks that it scheduled. */
	public void run(String line) {
		String[] w = line.trim().split(" +");
		try {
			switch (w[0]) {
				case "resperm" -> command(new CommandSender(), w, 1);
				case "as" -> command(player(w[1]), w, 3);
				case "op" -> player(w[1]).op = true;
				case "join" -> {
					Player p = new Player(w[1], at(w, 2));
					// Only the login event fires here; a Bukkit server would also fire
					// PlayerJoinEvent once the player is online.
					server.callEvent(new PlayerLoginEvent(p));
					server.players.put(w[1], p);
				}
				case "move" -> Residence.move(server, player(w[1]), at(w, 2));
				case "tp" -> {
					server.callEvent(new PlayerTeleportEvent(player(w[1])));
					Residence.move(server, player(w[1]), at(w, 2));
				}
				case "quit" -> {
					server.callEvent(new PlayerQuitEvent(player(w[1])));
					server.players.remove(w[1]);
				}
				case "res" -> res(w);
				case "has" -> System.out.println(w[1] + " " + w[2] + " " + player(w[1]).hasPermission(w[2]));
				default -> throw new IllegalArgumentException("unknown line");
			}
			// Scheduled tasks run once after each input line, not on server ticks as Bukkit's
			// scheduler runs them.
			server.runTasks();
		} catch (Exception e) {
			System.out.println("error: " + (e.getCause() != null ? e.getCause() : e));
		}
	}

	void command(CommandSender sender, String[] w, int from) {
		if (!w[from - 1].equals("resperm")) throw new IllegalArgumentException("unknown line");
		if (!plugin.onCommand(sender, new Command(), "resperm", Arrays.copyOfRange(w, from, w.length)))
			sender.sendMessage(((String) plugin.getDescription().yml.get("commands.resperm.usage")).replace("<command>", "resperm"));
	}

	void res(String[] w) throws ReflectiveOperationException {
		ResidenceManager m = Residence.getResidenceManager();
		switch (w[1]) {
			case "create" -> m.create(w[2], at(w, 3), at(w, 6));
			case "set" -> Residence.setFlag(server, m.getByName(w[2]), w[3], Boolean.parseBoolean(w[4]));
			case "pset" -> m.getByName(w[2]).getPermissions().player(w[3]).set(w[4], Boolean.parseBoolean(w[5]));
			case "wset" -> Residence.getWorldFlags().flags.set(w[2], Boolean.parseBoolean(w[3]));
			default -> throw new IllegalArgumentException("unknown res line");
		}
	}

	Player player(String name) {
		Player p = server.getPlayerExact(name);
		if (p == null) throw new IllegalArgumentException(name + " is not online");
		return p;
	}

	Location at(String[] w, int i) {
		// Each location gets a new World named "world", where Bukkit shares one World object per
		// loaded world.
		return new Location(new World("world"), Double.parseDouble(w[i]), Double.parseDouble(w[i + 1]), Double.parseDouble(w[i + 2]));
	}
}
