// Stand-in for Bukkit's PlayerTeleportEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerTeleportEvent extends PlayerEvent {
	/**
	 * Carries no from, to or cause.
	 */
	public PlayerTeleportEvent(Player player) {
		super(player);
	}
}
