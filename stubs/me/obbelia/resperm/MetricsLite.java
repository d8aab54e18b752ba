// Stand-in for the statistics client: its server can't be had, so start() sends nothing.
package me.obbelia.resperm;

import java.io.IOException;
import org.bukkit.plugin.java.JavaPlugin;

public class MetricsLite {
	public MetricsLite(JavaPlugin plugin) throws IOException {
	}

	public void start() {
	}
}
