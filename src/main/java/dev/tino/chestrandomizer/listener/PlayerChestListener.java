/*
 * Keeps chests and barrels in active worlds matched to the world's mapping through two paths. On a
 * player click, it goes over every slot of the view's top inventory and writes back each item
 * ItemMapper returns as a different object. On an automatic transfer into a chest or barrel, it
 * maps only the moving item. Both paths first check the enabled and replace-player-chests flags,
 * then resolve the world from the inventory's location. Both share ItemMapper with the same engine
 * and marker key.
 */
package dev.tino.chestrandomizer.listener;

import dev.tino.chestrandomizer.config.ConfigManager;
import dev.tino.chestrandomizer.randomizer.ChestRandomizerEngine;
import dev.tino.chestrandomizer.randomizer.ItemMapper;

import org.bukkit.Location;
import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.inventory.InventoryMoveItemEvent;
import org.bukkit.event.inventory.InventoryType;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;

/**
 * Haelt Items in Spieler-Truhen und Faessern konsistent mit dem Welt-Mapping.
 */
public final class PlayerChestListener implements Listener {

    private final ConfigManager config;
    private final ChestRandomizerEngine engine;
    private final NamespacedKey markerKey;

    public PlayerChestListener(ConfigManager config, ChestRandomizerEngine engine, NamespacedKey markerKey) {
        this.config = config;
        this.engine = engine;
        this.markerKey = markerKey;
    }

    /**
     * Normalisiert bei jedem Klick den Inhalt des oberen Inventars, sofern es eine Truhe
     * oder ein Fass in einer aktiven Welt ist.
     */
    @EventHandler(priority = EventPriority.MONITOR, ignoreCancelled = true)
    public void onInventoryClick(InventoryClickEvent event) {
        // MONITOR runs after every other priority, and ignoreCancelled means clicks cancelled by
        // other listeners are skipped.
        if (!config.isEnabled() || !config.isReplacePlayerChests()) {
            return;
        }
        // Only the top (container) inventory is normalized; the player's own bottom inventory is
        // never touched.
        Inventory top = event.getView().getTopInventory();
        if (!isChestLike(top)) {
            return;
        }
        // Inventories without a location resolve to a null world and are skipped.
        World world = resolveWorld(top);
        if (world == null || !config.isWorldActive(world.getName())) {
            return;
        }
        normalize(top, world.getName());
    }

    /** Mappt Items, die automatisch (z.B. per Trichter) in eine Truhe verschoben werden. */
    @EventHandler(ignoreCancelled = true)
    public void onInventoryMoveItem(InventoryMoveItemEvent event) {
        // No priority is given, so this handler runs at NORMAL.
        if (!config.isEnabled() || !config.isReplacePlayerChests()) {
            return;
        }
        Inventory destination = event.getDestination();
        if (!isChestLike(destination)) {
            return;
        }
        World world = resolveWorld(destination);
        if (world == null || !config.isWorldActive(world.getName())) {
            return;
        }
        // Mapped against the destination's world.
        ItemStack mapped = ItemMapper.map(event.getItem(), world.getName(), engine, markerKey);
        if (mapped != event.getItem()) {
            // setItem changes what arrives in the destination.
            event.setItem(mapped);
        }
    }

    private boolean isChestLike(Inventory inventory) {
        InventoryType type = inventory.getType();
        // CHEST and BARREL are the only accepted types, so inventories such as shulker boxes,
        // hoppers and ender chests are ignored.
        return type == InventoryType.CHEST || type == InventoryType.BARREL;
    }

    private World resolveWorld(Inventory inventory) {
        Location location = inventory.getLocation();
        // A missing location gives a null world instead of an exception, and both callers treat
        // that as inactive.
        return location != null ? location.getWorld() : null;
    }

    private void normalize(Inventory inventory, String world) {
        // getContents gives an array of the slots. Writes go back through setItem slot by slot,
        // and only for slots whose item came back as a different object.
        ItemStack[] contents = inventory.getContents();
        for (int slot = 0; slot < contents.length; slot++) {
            ItemStack current = contents[slot];
            // Empty slots appear as null and are skipped.
            if (current == null) continue;
            ItemStack mapped = ItemMapper.map(current, world, engine, markerKey);
            if (mapped != current) {
                inventory.setItem(slot, mapped);
            }
        }
    }
}
