// Stand-in for Residence's ClaimedResidence: a named box with its flags.
package com.bekvon.bukkit.residence.protection;

import org.bukkit.Location;

public class ClaimedResidence {
	final String name;
	final Location a, b;
	final ResidencePermissions perms = new ResidencePermissions();

	public ClaimedResidence(String name, Location a, Location b) {
		this.name = name;
		this.a = a;
		this.b = b;
	}

	public String getName() {
		return name;
	}

	public ResidencePermissions getPermissions() {
		return perms;
	}

	/**
	 * Ignores the world, while Residence only matches locations in the residence's own world.
	 */
	public boolean contains(Location l) {
		return in(l.x, a.x, b.x) && in(l.y, a.y, b.y) && in(l.z, a.z, b.z);
	}

	static boolean in(double v, double p, double q) {
		return v >= Math.min(p, q) && v <= Math.max(p, q);
	}
}
