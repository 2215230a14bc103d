/*
 * Reads config.yml into plain fields each time load() is called, and the getters return that
 * snapshot until the next load. load() must run before any getter is used, because worlds stays
 * null until then and isWorldActive would fail.
 */
package dev.tino.chestrandomizer.config;

import dev.tino.chestrandomizer.ChestRandomizerPlugin;

import java.util.HashSet;
import java.util.Set;

import org.bukkit.configuration.file.FileConfiguration;

/**
 * Laedt und stellt die Plugin-Konfiguration bereit.
 */
public final class ConfigManager {

    private final ChestRandomizerPlugin plugin;

    private boolean enabled;
    private Set<String> worlds;
    private boolean replaceGeneratedChests;
    private boolean replacePlayerChests;
    private boolean debug;

    public ConfigManager(ChestRandomizerPlugin plugin) {
        this.plugin = plugin;
    }

    /** Laedt die config.yml frisch von der Platte. */
    public void load() {
        // saveDefaultConfig writes the bundled default only when no file exists. reloadConfig then
        // re-reads the disk, so edits made since startup are picked up.
        plugin.saveDefaultConfig();
        plugin.reloadConfig();
        FileConfiguration cfg = plugin.getConfig();

        // The second arguments are the fallbacks for missing keys: enabled on, generated chests
        // on, player chests off, debug off.
        this.enabled = cfg.getBoolean("enabled", true);
        // A missing key gives an empty list, which means all worlds. The HashSet merges duplicate
        // names, and matching stays case-sensitive.
        this.worlds = new HashSet<>(cfg.getStringList("worlds"));
        this.replaceGeneratedChests = cfg.getBoolean("replace-generated-chests", true);
        this.replacePlayerChests = cfg.getBoolean("replace-player-chests", false);
        this.debug = cfg.getBoolean("debug", false);
    }

    /** Prueft, ob die Welt randomisiert werden soll (leere Liste = alle Welten). */
    public boolean isWorldActive(String worldName) {
        // Example: with worlds = {world}, "world" is active and "world_nether" is not; with an
        // empty set, both are active.
        return worlds.isEmpty() || worlds.contains(worldName);
    }

    public boolean isEnabled() {
        return enabled;
    }

    public Set<String> getWorlds() {
        // Returns the internal set itself, not a copy.
        return worlds;
    }

    public boolean isReplaceGeneratedChests() {
        return replaceGeneratedChests;
    }

    public boolean isReplacePlayerChests() {
        return replacePlayerChests;
    }

    public boolean isDebug() {
        return debug;
    }
}
