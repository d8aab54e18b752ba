// Stand-in for Bukkit's CommandSender; as it is, the server console: prints what it gets, may do all.
package org.bukkit.command;

public class CommandSender {
	public void sendMessage(String message) {
		System.out.println(message);
	}

	public void sendMessage(String[] messages) {
		for (String m : messages) sendMessage(m);
	}

	public boolean isOp() {
		return true;
	}

	public boolean hasPermission(String node) {
		return true;
	}
}
