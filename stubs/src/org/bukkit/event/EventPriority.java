// Stand-in of the Bukkit API: handler order, NORMAL first and MONITOR last.
package org.bukkit.event;

public enum EventPriority {
    NORMAL, MONITOR
}
