/*
 * Handles /chestrandomizer for senders with the chestrandomizer.admin permission. The first
 * argument, in any letter case, picks reload, regenerate or info, and anything else prints the
 * usage line. reload re-reads the config and then clears the engine cache. regenerate and info
 * both walk the worlds the server has loaded and skip any that isActive rejects. Every path
 * returns true, so Bukkit never adds its own usage text.
 */
package dev.tino.chestrandomizer.command;

import dev.tino.chestrandomizer.config.ConfigManager;
import dev.tino.chestrandomizer.randomizer.ChestRandomizerEngine;
import dev.tino.chestrandomizer.util.ItemTypeUtil;

import java.util.Locale;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.World;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;

/**
 * Verwaltungsbefehl /chestrandomizer - reload, regenerate, info.
 */
public final class ChestRandomizerCommand implements CommandExecutor {

    /**
     * Grey brackets around the aqua name, then RESET so each message picks its own colour after
     * the prefix.
     */
    private static final String PREFIX = ChatColor.DARK_GRAY + "[" + ChatColor.AQUA + "ChestRandomizer"
            + ChatColor.DARK_GRAY + "] " + ChatColor.RESET;

    private final ConfigManager config;
    private final ChestRandomizerEngine engine;

    public ChestRandomizerCommand(ConfigManager config, ChestRandomizerEngine engine) {
        this.config = config;
        this.engine = engine;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Checked before the arguments are read, so a sender without permission gets only the
        // refusal and no usage hint.
        if (!sender.hasPermission("chestrandomizer.admin")) {
            sender.sendMessage(PREFIX + ChatColor.RED + "Dazu hast du keine Berechtigung.");
            return true;
        }

        if (args.length == 0) {
            sendUsage(sender);
            return true;
        }

        // Locale.ROOT keeps lowercasing independent of the server locale, so "INFO" or "Reload"
        // reach the right case. Arguments after the first are ignored.
        switch (args[0].toLowerCase(Locale.ROOT)) {
            case "reload":
                handleReload(sender);
                break;
            case "regenerate":
                handleRegenerate(sender);
                break;
            case "info":
                handleInfo(sender);
                break;
            default:
                sendUsage(sender);
                break;
        }
        // Returning true even for bad input suppresses Bukkit's plugin.yml usage message, since
        // sendUsage already replied.
        return true;
    }

    private void handleReload(CommandSender sender) {
        config.load();
        // Runs after config.load(), so the cache is cleared only once the new settings are in
        // place.
        engine.clearCache();
        sender.sendMessage(PREFIX + ChatColor.GREEN + "Konfiguration neu geladen.");
    }

    private void handleRegenerate(CommandSender sender) {
        int count = 0;
        // Only worlds currently loaded are visited, so a world named in the config but not loaded
        // is neither regenerated nor counted. With an empty world list, every loaded world counts.
        for (World world : Bukkit.getWorlds()) {
            if (config.isWorldActive(world.getName())) {
                engine.regenerate(world.getName());
                count++;
            }
        }
        sender.sendMessage(PREFIX + ChatColor.GREEN + "Neue Item-Zuordnung fuer "
                + ChatColor.WHITE + count + " " + ChatColor.GREEN + "Welt(en) erzeugt.");
    }

    private void handleInfo(CommandSender sender) {
        sender.sendMessage(PREFIX + ChatColor.GRAY + "Status: "
                + (config.isEnabled() ? ChatColor.GREEN + "an" : ChatColor.RED + "deaktiviert"));
        sender.sendMessage(PREFIX + ChatColor.GRAY + "Aktive Welten: " + ChatColor.WHITE
                + (config.getWorlds().isEmpty() ? "alle" : config.getWorlds()));
        sender.sendMessage(PREFIX + ChatColor.GRAY + "Generierte Kisten: " + ChatColor.WHITE
                + config.isReplaceGeneratedChests() + " " + ChatColor.GRAY + "| Spieler-Kisten: "
                + ChatColor.WHITE + config.isReplacePlayerChests());
        sender.sendMessage(PREFIX + ChatColor.GRAY + "Item-Pool-Groesse: " + ChatColor.WHITE
                + ItemTypeUtil.randomizableItems().size());
        for (World world : Bukkit.getWorlds()) {
            if (config.isWorldActive(world.getName())) {
                // Reports how many entries the engine's mapping holds for each loaded active
                // world.
                int size = engine.getMapping(world.getName()).size();
                sender.sendMessage(PREFIX + ChatColor.GRAY + "- " + world.getName() + ": "
                        + ChatColor.WHITE + size + " " + ChatColor.GRAY + "gemappte Item-Typen");
            }
        }
    }

    private void sendUsage(CommandSender sender) {
        sender.sendMessage(PREFIX + ChatColor.GRAY + "Nutzung: " + ChatColor.WHITE
                + "/chestrandomizer <reload|regenerate|info>");
    }
}
