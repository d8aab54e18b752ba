// Stand-in for Residence's FlagPermissions: flag values; only flags registered with addFlag can be set.
package com.bekvon.bukkit.residence.protection;

import java.util.*;

public class FlagPermissions {
	public static final Set<String> flags = new HashSet<>();
	final Map<String, Boolean> values = new HashMap<>();

	public static void addFlag(String flag) {
		flags.add(flag);
	}

	public static void check(String flag) {
		if (!flags.contains(flag)) throw new IllegalArgumentException("flag not registered: " + flag);
	}

	public void set(String flag, boolean value) {
		check(flag);
		values.put(flag, value);
	}

	public boolean has(String flag, boolean def) {
		return values.getOrDefault(flag, def);
	}
}
