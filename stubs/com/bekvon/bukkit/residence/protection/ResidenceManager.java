// Stand-in for Residence's residences: where they overlap, the one made last counts.
package com.bekvon.bukkit.residence.protection;

import java.util.LinkedList;
import org.bukkit.Location;

public class ResidenceManager {
	final LinkedList<ClaimedResidence> list = new LinkedList<>();

	public void create(String name, Location a, Location b) {
		list.addFirst(new ClaimedResidence(name, a, b));
	}

	/**
	 * Overlaps go to the box made last, not, as in Residence, to the deepest subzone.
	 */
	public ClaimedResidence getByLoc(Location l) {
		for (ClaimedResidence r : list) if (r.contains(l)) return r;
		return null;
	}

	public String getNameByLoc(Location l) {
		ClaimedResidence r = getByLoc(l);
		return r == null ? null : r.getName();
	}

	public ClaimedResidence getByName(String name) {
		for (ClaimedResidence r : list) if (r.getName().equals(name)) return r;
		return null;
	}
}
