// Stand-in of the Bukkit API: a command as its executor and completer see it.
package org.bukkit.command;

public class Command {
}
