/*
 * Handles /val subcommands. reload works for any sender with admin permission, while every other
 * subcommand needs a player sender. start, stop, setlobby, setspawn, setsite and spike also
 * require valorantcraft.admin, but join, leave and credits do not. Each branch forwards to
 * GameManager, which owns all match state, and tab completion suggests subcommands by prefix.
 */
package com.obnevio.valorantcraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Locale;

import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;

final class ValCommand implements CommandExecutor, TabCompleter {
    /**
     * Used only for tab completion, and suggestions appear in this order.
     */
    private static final List<String> ROOT = Arrays.asList("join", "leave", "start", "stop", "setlobby", "setspawn", "setsite", "spike", "credits", "reload");
    private final ValorantCraftPlugin plugin;
    private final GameManager gameManager;

    ValCommand(ValorantCraftPlugin plugin, GameManager gameManager) {
        this.plugin = plugin;
        this.gameManager = gameManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 0) {
            sender.sendMessage("/val join, leave, start, stop, setlobby, setspawn <attacker|defender>, setsite <A|B>, spike, credits, reload");
            return true;
        }
        // Lowercased, so subcommand names are case-insensitive.
        String sub = args[0].toLowerCase(Locale.ROOT);
        // reload is handled before the player check so the console can run it.
        if (sub.equals("reload")) {
            if (!hasAdmin(sender)) return true;
            plugin.reloadConfig();
            sender.sendMessage("ValorantCraft config reloaded.");
            return true;
        }
        if (!(sender instanceof Player player)) {
            sender.sendMessage("Only players can use that command.");
            return true;
        }
        switch (sub) {
            case "join" -> gameManager.join(player);
            case "leave" -> gameManager.leave(player);
            case "start" -> { if (hasAdmin(player)) gameManager.start(player); }
            case "stop" -> { if (hasAdmin(player)) gameManager.stop(true); }
            case "setlobby" -> { if (hasAdmin(player)) { gameManager.saveLocation("arena.lobby", player.getLocation()); player.sendMessage("Lobby set."); } }
            case "setspawn" -> {
                // Returning true after a denial stops Bukkit from also printing the command usage,
                // since hasAdmin has already replied.
                if (!hasAdmin(player)) return true;
                if (args.length < 2 || (!args[1].equalsIgnoreCase("attacker") && !args[1].equalsIgnoreCase("defender"))) {
                    player.sendMessage("/val setspawn <attacker|defender>");
                    return true;
                }
                String path = args[1].equalsIgnoreCase("attacker") ? "arena.attacker-spawn" : "arena.defender-spawn";
                gameManager.saveLocation(path, player.getLocation());
                player.sendMessage(args[1] + " spawn set.");
            }
            case "setsite" -> {
                if (!hasAdmin(player)) return true;
                if (args.length < 2) {
                    player.sendMessage("/val setsite <A|B|name>");
                    return true;
                }
                // The site key is uppercased, so "a" and "A" write the same entry. Any name is
                // accepted, not only A or B, and nearestSite then reports it under that key.
                gameManager.saveLocation("arena.sites." + args[1].toUpperCase(Locale.ROOT), player.getLocation());
                player.sendMessage("Site " + args[1].toUpperCase(Locale.ROOT) + " set.");
            }
            case "spike" -> { if (hasAdmin(player)) gameManager.giveSpike(player); }
            // Players who have not joined get a prompt to join instead of a balance.
            case "credits" -> gameManager.record(player).ifPresentOrElse(record -> player.sendMessage("Credits: " + record.credits()), () -> player.sendMessage("Join the match first."));
            default -> player.sendMessage("Unknown subcommand.");
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String alias, String[] args) {
        // Filters by prefix. For example, "s" yields start, stop, setlobby, setspawn, setsite and
        // spike.
        if (args.length == 1) return ROOT.stream().filter(value -> value.startsWith(args[0].toLowerCase(Locale.ROOT))).toList();
        if (args.length == 2 && args[0].equalsIgnoreCase("setspawn")) return Arrays.asList("attacker", "defender");
        // Only A and B are suggested, although setsite accepts any name.
        if (args.length == 2 && args[0].equalsIgnoreCase("setsite")) return Arrays.asList("A", "B");
        return new ArrayList<>();
    }

    /**
     * Sends the denial message itself, so callers only need to return.
     */
    private boolean hasAdmin(CommandSender sender) {
        if (sender.hasPermission("valorantcraft.admin")) return true;
        sender.sendMessage("You need valorantcraft.admin.");
        return false;
    }
}
