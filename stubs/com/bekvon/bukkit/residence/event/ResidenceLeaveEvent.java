// Stand-in for Residence's ResidenceLeaveEvent.
package com.bekvon.bukkit.residence.event;

import com.bekvon.bukkit.residence.protection.ClaimedResidence;
import org.bukkit.entity.Player;
import org.bukkit.event.player.PlayerEvent;

public class ResidenceLeaveEvent extends PlayerEvent {
	final ClaimedResidence res;

	public ResidenceLeaveEvent(Player player, ClaimedResidence res) {
		super(player);
		this.res = res;
	}

	public ClaimedResidence getResidence() {
		return res;
	}
}
