// Stand-in for Bukkit's FileConfiguration: dotted paths into nested maps, written as YAML by SnakeYAML.
package org.bukkit.configuration.file;

import java.io.*;
import java.nio.file.Files;
import java.util.*;
import org.yaml.snakeyaml.*;

public class FileConfiguration {
	Map<String, Object> root = new LinkedHashMap<>();
	FileConfiguration defaults;

	public Object get(String path) {
		Object o = root;
		for (String key : path.split("\\.")) o = o instanceof Map ? ((Map<?, ?>) o).get(key) : null;
		return o == null && defaults != null ? defaults.get(path) : o;
	}

	/**
	 * deep is ignored; Bukkit would also list nested paths.
	 */
	public Set<String> getKeys(boolean deep) {
		return root.keySet();
	}

	public List<String> getStringList(String path) {
		List<String> list = new ArrayList<>();
		if (get(path) instanceof List<?> l) for (Object o : l) list.add(String.valueOf(o));
		return list;
	}

	public boolean getBoolean(String path) {
		return Boolean.TRUE.equals(get(path));
	}

	/**
	 * Stores the whole path as one key, where Bukkit splits dotted paths into sections.
	 */
	public void set(String path, Object value) {
		root.put(path, value);
	}

	public void setDefaults(FileConfiguration defaults) {
		this.defaults = defaults;
	}

	public FileConfiguration options() {
		return this;
	}

	public void copyDefaults(boolean copy) {
		if (copy && defaults != null) defaults.root.forEach(root::putIfAbsent);
	}

	public void save(File file) throws IOException {
		DumperOptions o = new DumperOptions();
		o.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
		file.getParentFile().mkdirs();
		Files.writeString(file.toPath(), new Yaml(o).dump(root));
	}
}
