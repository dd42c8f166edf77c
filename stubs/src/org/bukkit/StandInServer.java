// Stand-in of the Bukkit API: the host, which loads the plug-in from plugin.yml and plays console lines.
package org.bukkit;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.bukkit.command.CommandSender;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.FileConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.event.block.Action;
import org.bukkit.event.entity.EntityDamageEvent;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerInteractEvent;
import org.bukkit.event.player.PlayerMoveEvent;
import org.bukkit.event.player.PlayerQuitEvent;
import org.bukkit.inventory.EquipmentSlot;
import org.bukkit.plugin.PluginManager;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitScheduler;

public final class StandInServer {
    final World world = new World("world");
    final Map<String, Player> players = new LinkedHashMap<>();
    final Map<String, PluginCommand> commands = new HashMap<>();
    final BukkitScheduler scheduler = new BukkitScheduler();
    final PluginManager pluginManager = new PluginManager();
    final CommandSender console = new CommandSender() {
        @Override
        public void sendMessage(String message) {
            print("[console] " + message);
        }

        @Override
        public boolean hasPermission(String permission) {
            return true;
        }
    };
    /** Every line printed, in order. */
    public final List<String> output = new ArrayList<>();
    private final JavaPlugin plugin;
    private final String name;

    /** Loads the plug-in that plugin.yml on the classpath names, with its data folder in pluginsFolder, and enables it. */
    public StandInServer(File pluginsFolder) throws Exception {
        // This is set before the plug-in loads, so Bukkit calls made while it enables reach this
        // instance; a later instance replaces it.
        Bukkit.server = this;
        FileConfiguration description = new FileConfiguration();
        try (Reader reader = new InputStreamReader(getClass().getClassLoader().getResourceAsStream("plugin.yml"), StandardCharsets.UTF_8)) {
            description.load(reader);
        }
        name = description.getString("name");
        description.getConfigurationSection("commands").getKeys(false).forEach(command -> commands.put(command, new PluginCommand()));
        plugin = (JavaPlugin) Class.forName(description.getString("main")).getDeclaredConstructor().newInstance();
        plugin.init(new File(pluginsFolder, name));
        plugin.onEnable();
        print("Enabled " + name);
    }

    public static void print(String line) {
        Bukkit.server.output.add(line);
        System.out.println(line);
    }

    /** A player comes online, at 0 64 0, the first time a line names them. */
    public Player player(String playerName) {
        return players.computeIfAbsent(playerName, key -> new Player(key, new Location(world, 0, 64, 0, 0f, 0f)));
    }

    boolean dispatch(CommandSender sender, String commandLine) {
        String[] words = commandLine.split(" ", -1);
        PluginCommand command = commands.get(words[0].toLowerCase(Locale.ROOT));
        if (command == null) {
            // The sender sees the whole unknown line, which a server does not print; the tests
            // rely on this to read the plug-in's console commands.
            sender.sendMessage("Unknown command: " + commandLine);
            return false;
        }
        return command.execute(sender, words[0], Arrays.copyOfRange(words, 1, words.length));
    }

    /** Plays one console line, as the README lists them. */
    public void line(String line) {
        String[] words = line.trim().split("\\s+");
        if (line.startsWith("/")) {
            dispatch(console, line.substring(1));
        } else if (words[0].equals("wait")) {
            // Each second of wait is 20 scheduler ticks, the rate a server aims for, run back to
            // back with no real time passing.
            for (int tick = 0; tick < Integer.parseInt(words[1]) * 20; tick++) scheduler.tick();
        } else if (words[0].equals("op")) {
            player(words[1]).setOp(true);
        } else if (words[1].startsWith("/")) {
            dispatch(player(words[0]), line.substring(line.indexOf('/') + 1));
        } else {
            playerLine(player(words[0]), words, line);
        }
    }

    private void playerLine(Player player, String[] words, String line) {
        switch (words[1]) {
            case "move" -> {
                Location to = new Location(world, Double.parseDouble(words[2]), Double.parseDouble(words[3]), Double.parseDouble(words[4]), 0f, 0f);
                pluginManager.callEvent(new PlayerMoveEvent(player, player.getLocation(), to));
                // The teleport happens whatever the move event's outcome, whereas a server keeps
                // the player in place when the move is cancelled.
                player.teleport(to);
            }
            case "click" -> pluginManager.callEvent(words.length < 5
                    ? new PlayerInteractEvent(player, Action.RIGHT_CLICK_AIR, null, EquipmentSlot.HAND)
                    : new PlayerInteractEvent(player, Action.RIGHT_CLICK_BLOCK,
                            world.getBlockAt(Integer.parseInt(words[2]), Integer.parseInt(words[3]), Integer.parseInt(words[4])), EquipmentSlot.HAND));
            case "hurt" -> pluginManager.callEvent(new EntityDamageEvent(player));
            case "die" -> {
                player.setKiller(words.length > 2 ? player(words[2]) : null);
                pluginManager.callEvent(new PlayerDeathEvent(player));
            }
            case "quit" -> {
                pluginManager.callEvent(new PlayerQuitEvent(player));
                players.remove(player.getName());
            }
            case "tab" -> {
                // Split on single spaces, so a trailing space completes the next, empty argument.
                String[] typed = line.substring(line.indexOf(" tab ") + 5).split(" ", -1);
                print("[" + player.getName() + "] tab: " + commands.get(typed[0]).tabComplete(player, typed[0], Arrays.copyOfRange(typed, 1, typed.length)));
            }
            case "info" -> print(player.toString());
            default -> print("Unknown line: " + line);
        }
    }

    public void disable() {
        // Only onDisable runs; unlike a server disabling a plug-in, its scheduled tasks and
        // listeners stay registered.
        plugin.onDisable();
        print("Disabled " + name);
    }

    /** Reads console lines until the end of input or "stop"; blank lines and # comments are skipped. */
    public static void main(String[] args) throws Exception {
        StandInServer server = new StandInServer(new File("plugins"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null && !line.trim().equals("stop"); line = in.readLine()) {
            if (line.isBlank() || line.startsWith("#")) continue;
            try {
                server.line(line);
            } catch (RuntimeException e) {
                print("Error in line '" + line + "': " + e);
            }
        }
        server.disable();
    }
}
