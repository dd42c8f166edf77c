// Stand-in of the Bukkit API: the game modes the plug-in sets.
package org.bukkit;

public enum GameMode {
    SURVIVAL, SPECTATOR
}
