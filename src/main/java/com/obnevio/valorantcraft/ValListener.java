/*
 * Routes Bukkit player events into the shared GameManager, the only state this listener holds.
 * Main-hand right-clicks attempt a plant and, on a solid block, also a defuse. Real movement and
 * any damage cancel the player's channel. Interact, move and damage act only for players the
 * manager contains, while deaths and quits are forwarded for everyone.
 */
package com.obnevio.valorantcraft;

import org.bukkit.Material;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;

final class ValListener implements Listener {
    private final GameManager gameManager;

    ValListener(GameManager gameManager) {
        this.gameManager = gameManager;
    }

    @EventHandler
    void onInteract(PlayerInteractEvent event) {
        // Bukkit fires this event once per hand, so skipping the off hand stops one click being
        // handled twice.
        if (event.getHand() != EquipmentSlot.HAND || !gameManager.contains(event.getPlayer())) {
            return;
        }
        if (event.getAction() == Action.RIGHT_CLICK_AIR || event.getAction() == Action.RIGHT_CLICK_BLOCK) {
            gameManager.tryPlant(event.getPlayer());
            // A block click runs both tryPlant and tryDefuse.
            if (event.getClickedBlock() != null && event.getClickedBlock().getType() != Material.AIR) {
                gameManager.tryDefuse(event.getPlayer());
            }
        }
    }

    @EventHandler
    void onMove(PlayerMoveEvent event) {
        if (!gameManager.contains(event.getPlayer()) || event.getTo() == null) {
            return;
        }
        // The threshold is squared, so the cutoff is 0.1 blocks; turning the head alone gives
        // distance 0 and keeps the channel.
        if (event.getFrom().distanceSquared(event.getTo()) > 0.01D) {
            gameManager.cancelChannel(event.getPlayer(), true);
        }
    }

    @EventHandler(priority = EventPriority.MONITOR)
    void onDeath(PlayerDeathEvent event) {
        Player player = event.getEntity();
        // The killer may be null when no player caused the death.
        gameManager.handleDeath(player, player.getKiller());
    }

    @EventHandler
    void onDamage(EntityDamageEvent event) {
        if (event.getEntity() instanceof Player player && gameManager.contains(player)) {
            gameManager.cancelChannel(player, true);
        }
    }

    @EventHandler
    void onQuit(PlayerQuitEvent event) {
        gameManager.leave(event.getPlayer());
    }
}
