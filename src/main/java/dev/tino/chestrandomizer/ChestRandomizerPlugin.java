/*
 * Sets the plugin up when it is enabled. It loads the config and the stored mappings first, then
 * builds the engine on top of the loaded storage. Only after that does it register the two
 * listeners and the admin command, so they never see unloaded state. Both listeners get the same
 * config, engine and marker key instances, and the command gets the same config and engine. The
 * getters hand out those same shared instances.
 */
package dev.tino.chestrandomizer;

import dev.tino.chestrandomizer.command.ChestRandomizerCommand;
import dev.tino.chestrandomizer.command.ChestRandomizerTabCompleter;
import dev.tino.chestrandomizer.config.ConfigManager;
import dev.tino.chestrandomizer.listener.LootListener;
import dev.tino.chestrandomizer.listener.PlayerChestListener;
import dev.tino.chestrandomizer.randomizer.ChestRandomizerEngine;
import dev.tino.chestrandomizer.randomizer.MappingStorage;
import dev.tino.chestrandomizer.util.ItemTypeUtil;

import org.bukkit.NamespacedKey;
import org.bukkit.command.PluginCommand;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * ChestRandomizer - tauscht in konfigurierten Welten die Items in Truhen aus.
 */
public final class ChestRandomizerPlugin extends JavaPlugin {

    private ConfigManager configManager;
    private MappingStorage mappingStorage;
    private ChestRandomizerEngine randomizerEngine;
    private NamespacedKey markerKey;

    @Override
    public void onEnable() {
        this.configManager = new ConfigManager(this);
        // Must run before any listener or command exists, because their handlers read the config
        // fields that only load() fills.
        this.configManager.load();

        this.mappingStorage = new MappingStorage(this);
        this.mappingStorage.load();

        // Built after storage.load() so the engine is handed an already loaded storage.
        this.randomizerEngine = new ChestRandomizerEngine(mappingStorage);
        // The key lives in this plugin's namespace, and this one instance is passed to both
        // listeners so both use the same marker.
        this.markerKey = new NamespacedKey(this, "randomized");

        getServer().getPluginManager().registerEvents(
                new LootListener(configManager, randomizerEngine, markerKey, getLogger()), this);
        getServer().getPluginManager().registerEvents(
                new PlayerChestListener(configManager, randomizerEngine, markerKey), this);

        ChestRandomizerCommand executor = new ChestRandomizerCommand(configManager, randomizerEngine);
        // Bukkit returns null when plugin.yml declares no such command, and the executor is then
        // simply not attached.
        PluginCommand command = getCommand("chestrandomizer");
        if (command != null) {
            command.setExecutor(executor);
            command.setTabCompleter(new ChestRandomizerTabCompleter());
        }

        // Logs the pool size once at startup; the command's info output reports the same figure.
        getLogger().info("ChestRandomizer aktiviert - "
                + ItemTypeUtil.randomizableItems().size() + " randomisierbare Items im Pool.");
    }

    public ConfigManager getConfigManager() {
        return configManager;
    }

    public MappingStorage getMappingStorage() {
        return mappingStorage;
    }

    public ChestRandomizerEngine getRandomizerEngine() {
        return randomizerEngine;
    }

    public NamespacedKey getMarkerKey() {
        return markerKey;
    }
}
