// Stand-in of the Bukkit API: a boss bar shown to its players; a changed title prints.
package org.bukkit.boss;

import java.util.LinkedHashSet;
import java.util.Set;

import org.bukkit.StandInServer;
import org.bukkit.entity.Player;

public final class BossBar {
    private final Set<Player> players = new LinkedHashSet<>();
    private String title;

    public BossBar(String title) {
        this.title = title;
    }

    public void addPlayer(Player player) {
        players.add(player);
    }

    public void removePlayer(Player player) {
        players.remove(player);
    }

    public void setTitle(String title) {
        if (!title.equals(this.title)) StandInServer.print("[bossbar " + players.size() + " players] " + title);
        this.title = title;
    }

    public void setProgress(double progress) {
        // Nothing draws the bar here; the range check is what a real server enforces.
        if (progress < 0.0 || progress > 1.0) throw new IllegalArgumentException("Progress must be between 0.0 and 1.0");
    }
}
