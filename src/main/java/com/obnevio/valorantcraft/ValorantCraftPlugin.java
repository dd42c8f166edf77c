package com.obnevio.valorantcraft;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * The plug-in's start, named by plugin.yml. It owns the one GameManager and hands it to the /val
 * command and the listener. Public, because the server creates it by reflection.
 */
public final class ValorantCraftPlugin extends JavaPlugin {
    private GameManager gameManager;

    @Override
    public void onEnable() {
        saveDefaultConfig();
        gameManager = new GameManager(this);
        ValCommand valCommand = new ValCommand(this, gameManager);
        PluginCommand command = getCommand("val");
        command.setExecutor(valCommand);
        command.setTabCompleter(valCommand);
        Bukkit.getPluginManager().registerEvents(new ValListener(gameManager), this);
    }

    @Override
    public void onDisable() {
        // Puts a planted spike's block back; nobody is told, as the server is going down.
        if (gameManager != null && gameManager.state() != GameState.WAITING) gameManager.stop(false);
    }

    /**
     * The colour-translated text under messages.key, or the key itself when config.yml lacks it.
     */
    String message(String key) {
        return color(getConfig().getString("messages." + key, key));
    }

    String color(String text) {
        return ChatColor.translateAlternateColorCodes('&', text);
    }
}
