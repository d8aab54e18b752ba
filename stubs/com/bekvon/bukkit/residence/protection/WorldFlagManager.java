// Stand-in for Residence's world flags: one set, for the one world.
package com.bekvon.bukkit.residence.protection;

import org.bukkit.entity.Player;

public class WorldFlagManager {
	public final FlagPermissions flags = new FlagPermissions();

	public FlagPermissions getPerms(Player player) {
		return flags;
	}
}
