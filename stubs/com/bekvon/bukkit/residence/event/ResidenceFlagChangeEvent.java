// Stand-in for Residence's ResidenceFlagChangeEvent.
package com.bekvon.bukkit.residence.event;

import com.bekvon.bukkit.residence.protection.ClaimedResidence;

/**
 * Unlike Residence's own event, this class does not extend Bukkit's Event.
 */
public class ResidenceFlagChangeEvent {
	final ClaimedResidence res;
	final String flag;
	final boolean state;

	public ResidenceFlagChangeEvent(ClaimedResidence res, String flag, boolean state) {
		this.res = res;
		this.flag = flag;
		this.state = state;
	}

	public ClaimedResidence getResidence() {
		return res;
	}

	public String getFlag() {
		return flag;
	}

	public boolean getNewState() {
		return state;
	}
}
