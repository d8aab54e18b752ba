// Stand-in for the Residence plug-in: residences, world flags, and their events.
package com.bekvon.bukkit.residence;

import com.bekvon.bukkit.residence.event.*;
import com.bekvon.bukkit.residence.protection.*;
import org.bukkit.Location;
import org.bukkit.Server;
import org.bukkit.entity.Player;

public class Residence {
	static ResidenceManager manager;
	static WorldFlagManager worldFlags;

	public static ResidenceManager getResidenceManager() {
		return manager;
	}

	public static WorldFlagManager getWorldFlags() {
		return worldFlags;
	}

	public static void reset() {
		manager = new ResidenceManager();
		worldFlags = new WorldFlagManager();
		FlagPermissions.flags.clear();
	}

	/** Where the residence changes, fires leave for the old, then enter for the new. */
	public static void move(Server server, Player player, Location to) throws ReflectiveOperationException {
		ClaimedResidence from = manager.getByLoc(player.getLocation());
		player.location = to;
		ClaimedResidence now = manager.getByLoc(to);
		if (from == now) return;
		if (from != null) server.callEvent(new ResidenceLeaveEvent(player, from));
		if (now != null) server.callEvent(new ResidenceEnterEvent(player, now));
	}

	public static void setFlag(Server server, ClaimedResidence res, String flag, boolean value) throws ReflectiveOperationException {
		FlagPermissions.check(flag);
		// Unlike Residence, where this event can be cancelled, the flag below is set whatever
		// listeners do with it.
		server.callEvent(new ResidenceFlagChangeEvent(res, flag, value));
		res.getPermissions().set(flag, value);
	}
}
