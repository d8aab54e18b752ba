// Stand-in for Bukkit's PermissionAttachment: nodes set on one player.
package org.bukkit.permissions;

import java.util.HashMap;
import java.util.Map;
import org.bukkit.entity.Player;

public class PermissionAttachment {
	final Player player;
	public final Map<String, Boolean> permissions = new HashMap<>();

	public PermissionAttachment(Player player) {
		this.player = player;
	}

	/**
	 * Child permissions are not recalculated.
	 */
	public void setPermission(String node, boolean value) {
		permissions.put(node, value);
	}

	public void remove() {
		player.removeAttachment(this);
	}
}
