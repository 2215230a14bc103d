package dev.tino.chestrandomizer.util;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.bukkit.Material;

/**
 * Utilita s blacklistem technických/neamovatelných itemů a whitelistem smysluplného poolu.
 * Detekce "complex itemu" (enchanted book, potion, map, head, bannery, firework, ...)
 * aby nedocházelo k rozbití jejich specifických dat.
 */
public final class ItemTypeUtil {

	// Technické bloky, spawnery, admin itemy - nejsou vhodné pro generický random pool.
	private static final Set<Material> TECHNICAL_BLACKLIST = EnumSet.of(
			Material.BARRIER,
			Material.STRUCTURE_VOID,
			Material.STRUCTURE_BLOCK,
			Material.JIGSAW,
			Material.COMMAND_BLOCK,
			Material.CHAIN_COMMAND_BLOCK,
			Material.REPEATING_COMMAND_BLOCK,
			Material.COMMAND_BLOCK_MINECART,
			Material.LIGHT,
			Material.SPAWNER,
			Material.TRIAL_SPAWNER,
			Material.VAULT,
			Material.DEBUG_STICK,
			Material.BEDROCK,
			Material.KNOWLEDGE_BOOK
	);

	// Complex itemy - bez svých dat nedávají smysl, proto se nemapují.
	private static final Set<Material> COMPLEX_ITEM_BLACKLIST;

	static {
		Set<Material> complex = EnumSet.noneOf(Material.class);
		complex.add(Material.ENCHANTED_BOOK);
		complex.add(Material.POTION);
		complex.add(Material.SPLASH_POTION);
		complex.add(Material.LINGERING_POTION);
		complex.add(Material.MAP);
		complex.add(Material.FILLED_MAP);
		complex.add(Material.WRITTEN_BOOK);
		complex.add(Material.WRITABLE_BOOK);
		complex.add(Material.PLAYER_HEAD);
		complex.add(Material.FIREWORK_ROCKET);
		complex.add(Material.FIREWORK_STAR);
		// Všechny bannery a smithing templaty přes suffix check nad Material.values().
		for (Material m : Material.values()) {
			String n = m.name();
			if (n.endsWith("_BANNER") || n.endsWith("_SMITHING_TEMPLATE")) {
				complex.add(m);
			}
		}
		// An immutable copy, so the set cannot change after class initialisation.
		COMPLEX_ITEM_BLACKLIST = Set.copyOf(complex);
	}

	// Předvypočítaný pool smysluplných materiálů pro randomizaci (včetně bloků, nástrojů, armoru).
	private static final List<Material> RANDOMIZABLE_ITEMS;

	static {
		List<Material> items = new ArrayList<>();
		for (Material m : Material.values()) {
			if (isRandomizable(m)) {
				items.add(m);
			}
		}
		// Sorting by name gives the pool a fixed order, so a seed still maps the same way if the
		// Material constants are declared in a different order.
		items.sort(Comparator.comparing(Enum::name));
		RANDOMIZABLE_ITEMS = List.copyOf(items);
	}

	private ItemTypeUtil() {
	}

	private static boolean isRandomizable(Material m) {
		// A material that is not an item cannot become an ItemStack in a chest; air and legacy
		// entries are excluded so each type appears once under its current name.
		if (m == null || !m.isItem() || m.isAir() || m.isLegacy()) {
			return false;
		}
		// Odfiltruj technické materiály.
		if (TECHNICAL_BLACKLIST.contains(m)) {
			return false;
		}
		// Odfiltruj complex itemy
		if (COMPLEX_ITEM_BLACKLIST.contains(m)) {
			return false;
		}
		return true;
	}

	public static boolean isComplexItem(Material m) {
		return COMPLEX_ITEM_BLACKLIST.contains(m);
	}

	/**
	 * Vrátí neměnný seznam randomizovatelných materiálů seřazený podle jména. Všechny jsou skutečně
	 * itemy (ne air, legacy, technické ani complex).
	 */
	public static List<Material> randomizableItems() {
		return RANDOMIZABLE_ITEMS;
	}
}
