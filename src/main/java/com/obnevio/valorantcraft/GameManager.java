/*
 * Runs one match at a time for the players who joined. It tracks each player's team, credits and
 * alive flag, and moves through a buy phase, a live round, an optional post-plant phase and a
 * round end, until either side reaches the configured rounds-to-win. One repeating timer counts
 * down the current phase on a shared boss bar and calls the next step when secondsLeft reaches
 * zero. Plant and defuse are separate per-player channels that tick once a second and abort if the
 * player moves. Arena points, timings and rewards are read from the plugin config each time they
 * are used.
 */
package com.obnevio.valorantcraft;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Optional;
import java.util.UUID;
import java.util.function.Supplier;

import org.bukkit.Bukkit;
import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.Sound;
import org.bukkit.block.Block;
import org.bukkit.block.data.BlockData;
import org.bukkit.boss.BarColor;
import org.bukkit.boss.BarStyle;
import org.bukkit.boss.BossBar;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.scheduler.BukkitRunnable;
import org.bukkit.scheduler.BukkitTask;

final class GameManager {
    private final ValorantCraftPlugin plugin;
    private final Map<UUID, PlayerRecord> players = new HashMap<>();
    /**
     * Holds each player's running plant or defuse task, keyed by UUID. There is at most one entry
     * per player, because channel cancels any older entry first.
     */
    private final Map<UUID, BukkitTask> channels = new HashMap<>();
    private final BossBar bossBar;
    /**
     * Each action is gated on this value: plant needs LIVE, defuse needs POST_PLANT, and deaths
     * and endRound are ignored in WAITING and ROUND_END.
     */
    private GameState state = GameState.WAITING;
    /**
     * The single phase countdown, or the delay before the next round or stop. startCountdown
     * cancels the previous one first, so two phase timers never tick together.
     */
    private BukkitTask timerTask;
    private int round = 0;
    private int attackerScore = 0;
    private int defenderScore = 0;
    /**
     * Shared between the countdown task, which decrements it once a second, and the title
     * suppliers, which read it to build the boss bar text. Each phase sets it just before calling
     * startCountdown.
     */
    private int secondsLeft = 0;
    private String plantedSite;
    private Location plantedLocation;
    /**
     * The block state that the planted spike overwrote, kept so that restoreSpikeBlock can put the
     * world back.
     */
    private BlockData replacedBlockData;
    /**
     * Once true, losing every attacker no longer ends the round (see checkEliminationWin), so a
     * planted spike can still detonate.
     */
    private boolean spikePlanted;

    GameManager(ValorantCraftPlugin plugin) {
        this.plugin = plugin;
        // A single bar is created per manager; join adds viewers and leave removes them.
        this.bossBar = Bukkit.createBossBar("ValorantCraft", BarColor.WHITE, BarStyle.SEGMENTED_10);
    }

    GameState state() {
        return state;
    }

    boolean contains(Player player) {
        return players.containsKey(player.getUniqueId());
    }

    Optional<PlayerRecord> record(Player player) {
        return Optional.ofNullable(players.get(player.getUniqueId()));
    }

    void join(Player player) {
        int attackers = countTeam(TeamSide.ATTACKER);
        int defenders = countTeam(TeamSide.DEFENDER);
        // Puts the newcomer on the smaller team, and ties go to attackers. For example, 2 v 2
        // gives ATTACKER and 3 v 2 gives DEFENDER. A repeat join replaces the existing record with
        // new credits.
        TeamSide side = attackers <= defenders ? TeamSide.ATTACKER : TeamSide.DEFENDER;
        players.put(player.getUniqueId(), new PlayerRecord(player.getUniqueId(), side,
                plugin.getConfig().getInt("game.starting-credits")));
        bossBar.addPlayer(player);
        player.sendMessage(plugin.message("joined").replace("{team}", side.displayName()));
        Location lobby = lobby();
        // The lobby stays null until /val setlobby has saved it, and the teleport is skipped until
        // then.
        if (lobby != null) {
            player.teleport(lobby);
        }
    }

    void leave(Player player) {
        // The record is removed first, so any channel task still running sees contains() as false
        // and aborts on its next tick.
        players.remove(player.getUniqueId());
        bossBar.removePlayer(player);
        cancelChannel(player, true);
        // 0.2 is the normal Bukkit walk speed, which undoes the buy-phase freeze.
        player.setWalkSpeed(0.2f);
        player.setGameMode(GameMode.SURVIVAL);
        player.sendMessage(plugin.message("left"));
    }

    void start(Player starter) {
        if (state != GameState.WAITING) {
            starter.sendMessage("Match is already running.");
            return;
        }
        if (!configured()) {
            starter.sendMessage(plugin.message("not-configured"));
            return;
        }
        if (players.size() < plugin.getConfig().getInt("game.min-players")) {
            starter.sendMessage("Need at least " + plugin.getConfig().getInt("game.min-players") + " players.");
            return;
        }
        attackerScore = 0;
        defenderScore = 0;
        round = 0;
        // Adding (starting minus current) sets every balance back to exactly starting-credits. For
        // example, 1200 with a starting value of 800 adds -400 and leaves 800.
        players.values().forEach(record -> record.addCredits(plugin.getConfig().getInt("game.starting-credits") - record.credits()));
        broadcast(plugin.message("match-started"));
        startBuyPhase();
    }

    void stop(boolean announce) {
        cancelTimer();
        // Iterates over a copy because cancelChannel removes entries from channels during the
        // loop. Offline players' entries are skipped here.
        new ArrayList<>(channels.keySet()).forEach(uuid -> {
            Player player = Bukkit.getPlayer(uuid);
            if (player != null) cancelChannel(player, false);
        });
        restoreSpikeBlock();
        // Round and scores are not cleared here; start resets them when the next match begins.
        state = GameState.WAITING;
        secondsLeft = 0;
        spikePlanted = false;
        bossBar.setTitle("ValorantCraft waiting");
        bossBar.setProgress(1.0);
        onlinePlayers().forEach(player -> {
            player.setWalkSpeed(0.2f);
            player.setGameMode(GameMode.SURVIVAL);
            Location lobby = lobby();
            if (lobby != null) player.teleport(lobby);
        });
        if (announce) broadcast("Match stopped.");
    }

    /**
     * Reached from start and from the 100-tick delay that endRound schedules. Cancelling the timer
     * and restoring the spike block clear what the last round left behind.
     */
    void startBuyPhase() {
        cancelTimer();
        restoreSpikeBlock();
        round++;
        state = GameState.BUY_PHASE;
        spikePlanted = false;
        plantedSite = null;
        plantedLocation = null;
        secondsLeft = plugin.getConfig().getInt("game.buy-phase-seconds");
        onlinePlayers().forEach(player -> {
            // This is never null, because onlinePlayers maps only keys taken from players.
            PlayerRecord record = players.get(player.getUniqueId());
            record.alive(true);
            player.setGameMode(GameMode.SURVIVAL);
            player.setHealth(Math.min(player.getMaxHealth(), 20.0));
            player.setFoodLevel(20);
            // The inventory is cleared before the loadout commands and the spike hand-out, so only
            // this round's items remain.
            player.getInventory().clear();
            player.teleport(spawn(record.team()));
            if (plugin.getConfig().getBoolean("game.freeze-during-buy-phase")) player.setWalkSpeed(0.0f);
            runConfiguredCommands(player, record.team() == TeamSide.ATTACKER ? "commands.attacker-loadout" : "commands.defender-loadout");
            runConfiguredCommands(player, "commands.on-round-start");
        });
        // The spike goes to the first alive attacker in HashMap iteration order, which has no
        // fixed order.
        giveSpikeToFirstAttacker();
        // The supplier reads secondsLeft on every tick, so the title shows the live count. When
        // the count reaches zero the live round starts.
        startCountdown(secondsLeft, () -> plugin.message("buy-phase").replace("{seconds}", String.valueOf(secondsLeft)), this::startLiveRound);
    }

    void startLiveRound() {
        state = GameState.LIVE;
        secondsLeft = plugin.getConfig().getInt("game.round-seconds");
        onlinePlayers().forEach(player -> player.setWalkSpeed(0.2f));
        broadcast(plugin.message("round-live"));
        // The live timer replaces the buy timer. If it runs out, the defenders win.
        startCountdown(secondsLeft, () -> "Round " + round + " | " + secondsLeft + "s | A " + attackerScore + " - " + defenderScore + " D",
                () -> endRound(TeamSide.DEFENDER, "attackers ran out of time"));
    }

    /**
     * Only an alive attacker who carries the spike item and stands within plant-radius of a site
     * can start planting. The site is chosen when the channel starts, not when it finishes.
     */
    void tryPlant(Player player) {
        if (state != GameState.LIVE || !isAttacker(player)) return;
        if (!hasSpike(player)) return;
        String site = nearestSite(player.getLocation());
        if (site == null) {
            player.sendMessage("You must be inside a spike site.");
            return;
        }
        channel(player, plugin.getConfig().getInt("game.plant-seconds"), plugin.message("plant-started"), plugin.message("plant-cancelled"), () -> plant(player, site));
    }

    void tryDefuse(Player player) {
        if (state != GameState.POST_PLANT || !isDefender(player) || plantedLocation == null) return;
        // The defuser must be within 4 blocks of the planted block's corner location.
        if (player.getLocation().distance(plantedLocation) > 4.0) return;
        channel(player, plugin.getConfig().getInt("game.defuse-seconds"), plugin.message("defuse-started"), plugin.message("defuse-cancelled"), () -> {
            broadcast(plugin.message("spike-defused"));
            endRound(TeamSide.DEFENDER, "spike defused");
        });
    }

    void handleDeath(Player player, Player killer) {
        PlayerRecord record = players.get(player.getUniqueId());
        // Deaths in BUY_PHASE still count, but deaths in WAITING or ROUND_END change nothing.
        if (record == null || state == GameState.WAITING || state == GameState.ROUND_END) return;
        record.alive(false);
        cancelChannel(player, true);
        // The switch to spectator is deferred to a scheduled task rather than applied inside this
        // call.
        Bukkit.getScheduler().runTask(plugin, () -> player.setGameMode(GameMode.SPECTATOR));
        // Kill credits go only to killers who are also in the match.
        if (killer != null && contains(killer)) players.get(killer.getUniqueId()).addCredits(plugin.getConfig().getInt("game.kill-credits"));
        checkEliminationWin();
    }

    void cancelChannel(Player player, boolean notify) {
        BukkitTask task = channels.remove(player.getUniqueId());
        if (task != null) {
            task.cancel();
            // The message follows the current phase: in POST_PLANT a channel is taken to be a
            // defuse, and in any other phase a plant.
            if (notify) player.sendMessage(state == GameState.POST_PLANT ? plugin.message("defuse-cancelled") : plugin.message("plant-cancelled"));
        }
    }

    void giveSpike(Player player) {
        player.getInventory().addItem(spikeItem());
        player.sendMessage(plugin.message("spike-given"));
    }

    /**
     * Each configured line has its placeholders filled and is run as the console. A player without
     * a record gets an empty {team} and 0 {credits}, and {team} becomes "attacker" or "defender".
     */
    void runConfiguredCommands(Player player, String path) {
        PlayerRecord record = players.get(player.getUniqueId());
        for (String command : plugin.getConfig().getStringList(path)) {
            String parsed = command
                    .replace("{player}", player.getName())
                    .replace("{team}", record == null ? "" : record.team().name().toLowerCase(Locale.ROOT))
                    .replace("{credits}", record == null ? "0" : String.valueOf(record.credits()))
                    .replace("{round}", String.valueOf(round));
            Bukkit.dispatchCommand(Bukkit.getConsoleSender(), parsed);
        }
    }

    void saveLocation(String path, Location location) {
        // Writes the location and saves the config file at once, so the value survives a reload.
        LocationCodec.save(plugin.getConfig(), path, location);
        plugin.saveConfig();
    }

    private void plant(Player player, String site) {
        removeSpike(player);
        plantedSite = site;
        // The spike takes the block at the player's feet. Its old data is captured before setType
        // so it can be restored later.
        plantedLocation = player.getLocation().getBlock().getLocation();
        Block block = plantedLocation.getBlock();
        replacedBlockData = block.getBlockData();
        Material material = Material.matchMaterial(plugin.getConfig().getString("spike.planted-block", "BEACON"));
        // An unknown material name falls back to BEACON. Physics is off, so neighbouring blocks
        // are not updated.
        block.setType(material == null ? Material.BEACON : material, false);
        state = GameState.POST_PLANT;
        // Switching to POST_PLANT and starting a new countdown replaces the live-round timer, so
        // the round clock stops once the spike is down.
        secondsLeft = plugin.getConfig().getInt("game.spike-detonate-seconds");
        spikePlanted = true;
        broadcast(plugin.message("spike-planted").replace("{site}", site));
        onlinePlayers().forEach(p -> p.playSound(p.getLocation(), Sound.BLOCK_BEACON_ACTIVATE, 1f, 1f));
        startCountdown(secondsLeft, () -> "Spike planted " + plantedSite + " | Detonation in " + secondsLeft + "s", () -> {
            broadcast(plugin.message("spike-detonated"));
            // Power 4, with no fire and no block damage. The explosion is only visual and
            // damaging, and the round is still decided by endRound.
            if (plantedLocation != null) plantedLocation.getWorld().createExplosion(plantedLocation, 4f, false, false);
            endRound(TeamSide.ATTACKER, "spike detonated");
        });
    }

    private void endRound(TeamSide winner, String reason) {
        // Guards against deciding a round twice, for example when a detonation and an elimination
        // land together.
        if (state == GameState.ROUND_END || state == GameState.WAITING) return;
        cancelTimer();
        // A plant or defuse still channelling must not finish once the round is decided.
        channels.values().forEach(BukkitTask::cancel);
        channels.clear();
        state = GameState.ROUND_END;
        if (winner == TeamSide.ATTACKER) {
            attackerScore++;
            broadcast(plugin.message("attackers-win"));
        } else {
            defenderScore++;
            broadcast(plugin.message("defenders-win"));
        }
        rewardCredits(winner);
        // Rewards and win or loss commands run after the score changes, so a {round} placeholder
        // still shows the round just played.
        onlinePlayers().forEach(player -> runConfiguredCommands(player, players.get(player.getUniqueId()).team() == winner ? "commands.on-win" : "commands.on-loss"));
        bossBar.setTitle("Round ended: " + winner.displayName() + " won (" + reason + ")");
        bossBar.setProgress(1.0);
        if (attackerScore >= plugin.getConfig().getInt("game.rounds-to-win") || defenderScore >= plugin.getConfig().getInt("game.rounds-to-win")) {
            // 100 ticks is about 5 seconds. The task is stored in timerTask so that stop or a new
            // start can cancel the pending step.
            timerTask = Bukkit.getScheduler().runTaskLater(plugin, () -> stop(true), 100L);
        } else {
            timerTask = Bukkit.getScheduler().runTaskLater(plugin, this::startBuyPhase, 100L);
        }
    }

    private void checkEliminationWin() {
        if (state != GameState.LIVE && state != GameState.POST_PLANT) return;
        boolean attackersAlive = players.values().stream().anyMatch(record -> record.team() == TeamSide.ATTACKER && record.alive());
        boolean defendersAlive = players.values().stream().anyMatch(record -> record.team() == TeamSide.DEFENDER && record.alive());
        // The defenders are checked first. If both teams are dead, the attackers win, even after a
        // plant. An empty team counts as eliminated, because anyMatch on no records is false.
        if (!defendersAlive) endRound(TeamSide.ATTACKER, "defenders eliminated");
        else if (!attackersAlive && !spikePlanted) endRound(TeamSide.DEFENDER, "attackers eliminated");
    }

    private void channel(Player player, int seconds, String startMessage, String cancelMessage, Runnable finish) {
        // Any earlier channel by this player is cancelled silently before the new one starts.
        cancelChannel(player, false);
        player.sendMessage(startMessage);
        // A clone, so the player's later movement cannot shift the reference point.
        Location start = player.getLocation().clone();
        BukkitTask task = new BukkitRunnable() {
            private int left = seconds;

            @Override
            public void run() {
                // Abort when the player left the match, went offline or moved away from the start point
                if (!contains(player) || !player.isOnline() || player.getLocation().distanceSquared(start) > 1.2) {
                    channels.remove(player.getUniqueId());
                    player.sendMessage(cancelMessage);
                    cancel();
                    return;
                }
                // Runs once at start and then every 20 ticks. With seconds = 4 it shows 4, 3, 2, 1
                // and finishes on the fifth run, about 4 seconds in. The entry is removed before
                // finish runs.
                if (left <= 0) {
                    channels.remove(player.getUniqueId());
                    finish.run();
                    cancel();
                    return;
                }
                player.sendTitle("", String.valueOf(left), 0, 20, 0);
                left--;
            }
        }.runTaskTimer(plugin, 0L, 20L);
        channels.put(player.getUniqueId(), task);
    }

    private void startCountdown(int totalSeconds, Supplier<String> title, Runnable finish) {
        cancelTimer();
        timerTask = new BukkitRunnable() {
            @Override
            public void run() {
                // Ticks at once, then every 20 ticks. With secondsLeft = 30 the bar shows 30 down
                // to 1, and finish fires on the 31st run. A zero total finishes on the first run,
                // before any division.
                if (secondsLeft <= 0) {
                    cancel();
                    finish.run();
                    return;
                }
                bossBar.setTitle(title.get());
                // Progress is the remaining fraction, clamped to 0–1. For example, 15 of 30 gives
                // 0.5.
                bossBar.setProgress(Math.max(0.0, Math.min(1.0, secondsLeft / (double) totalSeconds)));
                secondsLeft--;
            }
        }.runTaskTimer(plugin, 0L, 20L);
    }

    private void cancelTimer() {
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }

    private void restoreSpikeBlock() {
        if (plantedLocation != null && replacedBlockData != null) {
            plantedLocation.getBlock().setBlockData(replacedBlockData, false);
        }
        // The fields are cleared even when nothing was restored, so a later call cannot rewrite an
        // old block.
        plantedLocation = null;
        replacedBlockData = null;
    }

    private void rewardCredits(TeamSide winner) {
        // Rewards go to every record, offline players included, and addCredits clamps the result
        // at zero.
        players.values().forEach(record -> record.addCredits(record.team() == winner
                ? plugin.getConfig().getInt("game.win-credits")
                : plugin.getConfig().getInt("game.loss-credits")));
    }

    private void giveSpikeToFirstAttacker() {
        onlinePlayers().stream().filter(this::isAttacker).findFirst().ifPresent(this::giveSpike);
    }

    private boolean hasSpike(Player player) {
        // A fresh item is built from the current config for each check. A spike is matched by
        // material and display name, so renaming it in config stops older spikes from matching.
        return player.getInventory().containsAtLeast(spikeItem(), 1);
    }

    private void removeSpike(Player player) {
        player.getInventory().removeItem(spikeItem());
    }

    private ItemStack spikeItem() {
        Material material = Material.matchMaterial(plugin.getConfig().getString("spike.item-material", "RECOVERY_COMPASS"));
        ItemStack item = new ItemStack(material == null ? Material.RECOVERY_COMPASS : material);
        ItemMeta meta = item.getItemMeta();
        if (meta != null) {
            meta.setDisplayName(plugin.color(plugin.getConfig().getString("spike.item-name", "&cSpike")));
            item.setItemMeta(meta);
        }
        return item;
    }

    private boolean isAttacker(Player player) {
        PlayerRecord record = players.get(player.getUniqueId());
        // Dead attackers count as not attacking, so they cannot plant or receive the round's
        // spike.
        return record != null && record.team() == TeamSide.ATTACKER && record.alive();
    }

    private boolean isDefender(Player player) {
        PlayerRecord record = players.get(player.getUniqueId());
        return record != null && record.team() == TeamSide.DEFENDER && record.alive();
    }

    private int countTeam(TeamSide side) {
        return (int) players.values().stream().filter(record -> record.team() == side).count();
    }

    private List<Player> onlinePlayers() {
        // Skips players who are offline but still hold a record.
        return players.keySet().stream().map(Bukkit::getPlayer).filter(Objects::nonNull).toList();
    }

    private void broadcast(String message) {
        onlinePlayers().forEach(player -> player.sendMessage(message));
    }

    private Location lobby() {
        return LocationCodec.load(plugin.getConfig(), "arena.lobby");
    }

    private Location spawn(TeamSide side) {
        String path = side == TeamSide.ATTACKER ? "arena.attacker-spawn" : "arena.defender-spawn";
        return LocationCodec.load(plugin.getConfig(), path);
    }

    private boolean configured() {
        // Needs the lobby, both spawns, and at least one site entry whose location loads.
        return lobby() != null && spawn(TeamSide.ATTACKER) != null && spawn(TeamSide.DEFENDER) != null
                && plugin.getConfig().getConfigurationSection("arena.sites") != null
                && plugin.getConfig().getConfigurationSection("arena.sites").getKeys(false).stream()
                .map(key -> LocationCodec.load(plugin.getConfig(), "arena.sites." + key))
                .anyMatch(Objects::nonNull);
    }

    private String nearestSite(Location location) {
        double radius = plugin.getConfig().getDouble("game.plant-radius");
        if (plugin.getConfig().getConfigurationSection("arena.sites") == null) return null;
        String best = null;
        double bestDistance = Double.MAX_VALUE;
        for (String key : plugin.getConfig().getConfigurationSection("arena.sites").getKeys(false)) {
            Location site = LocationCodec.load(plugin.getConfig(), "arena.sites." + key);
            if (site == null || !site.getWorld().equals(location.getWorld())) continue;
            double distance = site.distance(location);
            // Picks the closest site in the player's world within the radius. For example, with
            // radius 5, site A at 3 blocks and B at 4 gives A. An exact tie keeps the key seen
            // first.
            if (distance <= radius && distance < bestDistance) {
                best = key;
                bestDistance = distance;
            }
        }
        return best;
    }
}
