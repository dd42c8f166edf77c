// Stand-in of the Bukkit API: anything that can be damaged; here only players are.
package org.bukkit.entity;

public interface Entity {
}
