// Stand-in of the Bukkit API: an online player with a location, an inventory and permissions.
package org.bukkit.entity;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.StandInServer;
import org.bukkit.command.CommandSender;
import org.bukkit.inventory.PlayerInventory;

public final class Player implements Entity, CommandSender {
    private final String name;
    private final UUID uuid;
    private final PlayerInventory inventory = new PlayerInventory();
    private Location location;
    private GameMode gameMode = GameMode.SURVIVAL;
    private float walkSpeed = 0.2f;
    private double health = 20.0;
    private int foodLevel = 20;
    private boolean op;
    private Player killer;

    public Player(String name, Location location) {
        this.name = name;
        // The same name always gets the same UUID, as an account does when it comes back.
        this.uuid = UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8));
        this.location = location;
    }

    public UUID getUniqueId() {
        return uuid;
    }

    public String getName() {
        return name;
    }

    @Override
    public void sendMessage(String message) {
        StandInServer.print("[" + name + "] " + message);
    }

    /** An op has every permission, and nobody else has valorantcraft.admin, whose default is op. */
    @Override
    public boolean hasPermission(String permission) {
        return op;
    }

    public void setOp(boolean op) {
        this.op = op;
    }

    public boolean teleport(Location location) {
        this.location = location;
        return true;
    }

    public Location getLocation() {
        return location;
    }

    /**
     * Bukkit rejects speeds outside -1 to 1; this stub stores any value.
     */
    public void setWalkSpeed(float walkSpeed) {
        this.walkSpeed = walkSpeed;
    }

    public void setGameMode(GameMode gameMode) {
        this.gameMode = gameMode;
    }

    /**
     * Bukkit rejects health below zero or above the maximum with IllegalArgumentException; this
     * stub stores any value.
     */
    public void setHealth(double health) {
        this.health = health;
    }

    /**
     * This stub always returns 20, whereas Bukkit reads the max-health attribute, which can
     * change.
     */
    public double getMaxHealth() {
        return 20.0;
    }

    public void setFoodLevel(int foodLevel) {
        this.foodLevel = foodLevel;
    }

    public PlayerInventory getInventory() {
        return inventory;
    }

    /**
     * Location, volume and pitch are ignored; the sound is only printed.
     */
    public void playSound(Location at, Sound sound, float volume, float pitch) {
        sendMessage("sound " + sound);
    }

    public void sendTitle(String title, String subtitle, int fadeIn, int stay, int fadeOut) {
        sendMessage("title: " + (title + " " + subtitle).trim());
    }

    public boolean isOnline() {
        return Bukkit.getPlayer(uuid) == this;
    }

    public Player getKiller() {
        return killer;
    }

    public void setKiller(Player killer) {
        this.killer = killer;
    }

    /** What the console's info line prints. */
    @Override
    public String toString() {
        return String.format("%s at %s %.1f %.1f %.1f, %s, walk %.1f, health %.0f, food %d, inventory %s", name, location.getWorld().getName(),
                location.getX(), location.getY(), location.getZ(), gameMode, walkSpeed, health, foodLevel, inventory);
    }
}
