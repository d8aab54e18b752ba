// Stand-in for Bukkit's Command: the command that a sender typed.
package org.bukkit.command;

public class Command {
}
