// Stand-in for Residence's ResidencePermissions: a residence's flags and each player's own flags there.
package com.bekvon.bukkit.residence.protection;

import java.util.HashMap;
import java.util.Map;

public class ResidencePermissions extends FlagPermissions {
	final Map<String, FlagPermissions> players = new HashMap<>();

	public FlagPermissions player(String name) {
		return players.computeIfAbsent(name, n -> new FlagPermissions());
	}

	public boolean playerHas(String name, String flag, boolean def) {
		return player(name).has(flag, has(flag, def));
	}
}
