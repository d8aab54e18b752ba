// Stand-in for Residence's ResidenceEnterEvent.
package com.bekvon.bukkit.residence.event;

import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class ResidenceEnterEvent extends PlayerEvent {
	final ClaimedResidence res;

	public ResidenceEnterEvent(Player player, ClaimedResidence res) {
		super(player);
		this.res = res;
	}

	public ClaimedResidence getResidence() {
		return res;
	}
}
