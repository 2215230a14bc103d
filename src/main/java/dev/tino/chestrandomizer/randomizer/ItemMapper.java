package dev.tino.chestrandomizer.randomizer;

import dev.tino.chestrandomizer.util.ItemTypeUtil;

import org.bukkit.Material;
import org.bukkit.NamespacedKey;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataType;

/**
 * Namapuje jeden loot stack podle mappingu. Item se nikdy nezmění na air - vrací
 * buď namapovaný stack, nebo (při detekci complex/neamovatelného stacku) nedotčený originál.
 */
public final class ItemMapper {

	private ItemMapper() {
	}

	/**
	 * Aplikuje mapování na jeden stack. Vrátí nový stack (originál zůstává netknutý)
	 * s markerem v PersistentDataContaineru.
	 *
	 * @param original    příchozí stack ze loot table
	 * @param world       jméno loot světa
	 * @param engine      engine s mappingem
	 * @param markerKey   klíč pro označení už namapovaného stacku
	 * @return nový stack s markerem nebo originál (pokud je complex/air, už označený nebo beze změny)
	 */
	public static ItemStack map(ItemStack original, String world, ChestRandomizerEngine engine,
	                            NamespacedKey markerKey) {
		if (original == null || original.getType().isAir()) {
			return original;
		}

		Material type = original.getType();

		// Complex itemy vracíme nedotčené
		if (ItemTypeUtil.isComplexItem(type)) {
			return original;
		}

		// Pokud už je označený - no-op
		ItemMeta existingMeta = original.getItemMeta();
		if (existingMeta != null
				&& existingMeta.getPersistentDataContainer().has(markerKey, PersistentDataType.BOOLEAN)) {
			return original;
		}

		Material mappedType = engine.getMappedItem(world, type);
		// Null means the type is outside the pool, which includes technical items and any type
		// with a legacy name; a self-mapping needs no new stack.
		if (mappedType == null || mappedType == type) {
			return original;
		}

		// Only type and amount carry over; the original's name, enchantments and other meta are
		// dropped. The amount is not clamped to the new type's maximum stack size.
		ItemStack replaced = new ItemStack(mappedType, original.getAmount());
		ItemMeta replacedMeta = replaced.getItemMeta();
		// Types without meta get no marker, so such a stack can be mapped again on a later call.
		if (replacedMeta != null) {
			replacedMeta.getPersistentDataContainer().set(markerKey, PersistentDataType.BOOLEAN, true);
			replaced.setItemMeta(replacedMeta);
		}
		return replaced;
	}
}
