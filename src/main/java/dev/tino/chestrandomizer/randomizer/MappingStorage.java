package dev.tino.chestrandomizer.randomizer;

import dev.tino.chestrandomizer.ChestRandomizerPlugin;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.logging.Level;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * Ukládá seed mappingu každého světa do mappings.yml v datové složce pluginu,
 * aby mapping zůstal stejný i po restartu serveru.
 */
public final class MappingStorage {

	private final ChestRandomizerPlugin plugin;
	private final File file;
	/**
	 * A concurrent map, so saving can walk it while another world's seed is being put.
	 */
	private final Map<String, Long> seeds = new ConcurrentHashMap<>();

	public MappingStorage(ChestRandomizerPlugin plugin) {
		this.plugin = plugin;
		this.file = new File(plugin.getDataFolder(), "mappings.yml");
	}

	/**
	 * Načte uložené seedy z disku. Chybějící soubor znamená, že žádný svět ještě seed nemá.
	 */
	public void load() {
		// Cleared first so a reload drops worlds missing from the file.
		seeds.clear();
		if (!file.exists()) {
			return;
		}
		YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
		for (String world : yaml.getKeys(false)) {
			seeds.put(world, yaml.getLong(world));
		}
	}

	/**
	 * Vrátí uložený seed světa, nebo null pokud svět ještě žádný nemá.
	 */
	public Long getWorldSeed(String world) {
		return seeds.get(world);
	}

	/**
	 * Uloží seed světa a hned zapíše celý soubor na disk.
	 */
	public void setWorldSeed(String world, long seed) {
		seeds.put(world, seed);
		// The whole file is rewritten from the full map on every set, so it holds all known
		// worlds.
		save();
	}

	// Synchronized so that two worlds saved at once do not interleave their writes to the file.
	private synchronized void save() {
		YamlConfiguration yaml = new YamlConfiguration();
		seeds.forEach(yaml::set);
		try {
			yaml.save(file);
		} catch (IOException e) {
			// A failed write is only logged: the seed still applies in memory but is lost on
			// restart.
			plugin.getLogger().log(Level.SEVERE, "mappings.yml konnte nicht gespeichert werden.", e);
		}
	}
}
