// Stand-in of the Bukkit API: a player dies; the killer, if any, is on the player.
package org.bukkit.event.entity;

import org.bukkit.entity.Player;

public final class PlayerDeathEvent {
    private final Player player;

    public PlayerDeathEvent(Player player) {
        this.player = player;
    }

    public Player getEntity() {
        return player;
    }
}
