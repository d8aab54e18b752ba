// Stand-in for Bukkit's PlayerLoginEvent.
package org.bukkit.event.player;

import org.bukkit.entity.Player;

public class PlayerLoginEvent extends PlayerEvent {
	/**
	 * Has no login result, so none can be refused.
	 */
	public PlayerLoginEvent(Player player) {
		super(player);
	}
}
