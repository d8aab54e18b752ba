// Stand-in for Bukkit's Player: a location, operator status and permission attachments.
package org.bukkit.entity;

import java.util.*;
import org.bukkit.*;
import org.bukkit.command.CommandSender;
import org.bukkit.permissions.PermissionAttachment;
import org.bukkit.plugin.java.JavaPlugin;

public class Player extends CommandSender {
	final String name;
	public Location location;
	public boolean op;
	final List<PermissionAttachment> attachments = new ArrayList<>();

	public Player(String name, Location location) {
		this.name = name;
		this.location = location;
	}

	public String getPlayerListName() {
		return name;
	}

	public Location getLocation() {
		return location;
	}

	public World getWorld() {
		return location.world;
	}

	public PermissionAttachment addAttachment(JavaPlugin plugin) {
		PermissionAttachment a = new PermissionAttachment(this);
		attachments.add(a);
		return a;
	}

	public void removeAttachment(PermissionAttachment a) {
		attachments.remove(a);
	}

	public void sendMessage(String message) {
		super.sendMessage(name + ": " + message);
	}

	public boolean isOp() {
		return op;
	}

	public boolean hasPermission(String node) {
		// Nodes match exactly, where Bukkit also grants a registered permission's children.
		for (int i = attachments.size() - 1; i >= 0; i--) {
			Boolean b = attachments.get(i).permissions.get(node);
			if (b != null) return b;
		}
		return op;
	}
}
