/*
 * Holds one joined player's team, credit balance and alive flag, stored by UUID in the manager's
 * map. addCredits clamps the sum, so a balance of 100 given -300 becomes 0, never negative.
 */
package com.obnevio.valorantcraft;

import java.util.UUID;

final class PlayerRecord {
    private final UUID uuid;
    private TeamSide team;
    private int credits;
    private boolean alive = true;

    PlayerRecord(UUID uuid, TeamSide team, int credits) {
        this.uuid = uuid;
        this.team = team;
        this.credits = credits;
    }

    UUID uuid() {
        return uuid;
    }

    TeamSide team() {
        return team;
    }

    void team(TeamSide team) {
        this.team = team;
    }

    int credits() {
        return credits;
    }

    void addCredits(int amount) {
        this.credits = Math.max(0, this.credits + amount);
    }

    boolean alive() {
        return alive;
    }

    void alive(boolean alive) {
        this.alive = alive;
    }
}
