package dev.tino.chestrandomizer.randomizer;

import dev.tino.chestrandomizer.util.ItemTypeUtil;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadLocalRandom;

import org.bukkit.Material;

/**
 * Pro každý svět udržuje stabilní mapování item -> item.
 * Seed je persistovaný v MappingStorage, během serverového běhu se mapping cachuje v paměti.
 */
public final class ChestRandomizerEngine {

	private final MappingStorage storage;
	private final Map<String, Map<Material, Material>> mappingCache = new ConcurrentHashMap<>();

	public ChestRandomizerEngine(MappingStorage storage) {
		this.storage = storage;
	}

	/**
	 * Vrátí vygenerovaný item pro daný zdroj ve světě, nebo null pokud zdroj v mappingu není.
	 */
	public Material getMappedItem(String world, Material source) {
		return getMapping(world).get(source);
	}

	/**
	 * Vygeneruje nový mapping pro svět (nový seed).
	 */
	public void regenerate(String world) {
		long seed = ThreadLocalRandom.current().nextLong();
		storage.setWorldSeed(world, seed);
		mappingCache.remove(world);
	}

	/**
	 * Smaže runtime cache.
	 */
	public void clearCache() {
		mappingCache.clear();
	}

	public Map<Material, Material> getMapping(String world) {
		// computeIfAbsent builds each world's mapping at most once per cache entry, so concurrent
		// first lookups do not create two different mappings.
		return mappingCache.computeIfAbsent(world, w -> buildMapping(seedFor(w)));
	}

	private long seedFor(String world) {
		Long existing = storage.getWorldSeed(world);
		if (existing != null) {
			return existing;
		}
		// prvotní zpřístupnění světa - vygeneruj seed a ulož
		long seed = ThreadLocalRandom.current().nextLong();
		storage.setWorldSeed(world, seed);
		return seed;
	}

	private Map<Material, Material> buildMapping(long seed) {
		List<Material> pool = ItemTypeUtil.randomizableItems();
		if (pool.isEmpty()) {
			return Map.of();
		}

		Random random = new Random(seed);
		Map<Material, Material> mapping = new EnumMap<>(Material.class);
		// The pool order is fixed by name, so the same seed always yields the same mapping.
		// Targets are drawn with replacement: several sources can map to one target and a source
		// can map to itself.
		for (Material source : pool) {
			mapping.put(source, pool.get(random.nextInt(pool.size())));
		}
		return mapping;
	}
}
