// Stand-in for Bukkit's PluginDescriptionFile: the plug-in's plugin.yml.
package org.bukkit.plugin;

import java.io.InputStream;
import org.bukkit.configuration.file.*;

public class PluginDescriptionFile {
	public final FileConfiguration yml;

	/**
	 * A missing name or main throws nothing here, unlike Bukkit.
	 */
	public PluginDescriptionFile(InputStream in) {
		yml = YamlConfiguration.loadConfiguration(in);
	}

	public String getName() {
		return (String) yml.get("name");
	}

	public String getMain() {
		return (String) yml.get("main");
	}
}
