/*
 * Two sides, each with a chat colour and the display name shown in join messages and in the
 * round-end boss bar title.
 */
package com.obnevio.valorantcraft;

import org.bukkit.ChatColor;

enum TeamSide {
    ATTACKER(ChatColor.RED, "Attackers"),
    DEFENDER(ChatColor.BLUE, "Defenders");

    private final ChatColor color;
    private final String displayName;

    TeamSide(ChatColor color, String displayName) {
        this.color = color;
        this.displayName = displayName;
    }

    ChatColor color() {
        return color;
    }

    String displayName() {
        return displayName;
    }
}
