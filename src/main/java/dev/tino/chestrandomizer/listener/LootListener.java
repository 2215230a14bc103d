/*
 * Rewrites freshly generated container loot when randomizing is enabled, generated chests are
 * switched on and the loot's world is active. Each stack goes through ItemMapper for that world,
 * in order. The event's loot is replaced only if at least one stack came back as a different
 * object. An optional debug line logs the loot table and how many stacks were processed.
 */
package dev.tino.chestrandomizer.listener;

import dev.tino.chestrandomizer.config.ConfigManager;
import dev.tino.chestrandomizer.randomizer.ChestRandomizerEngine;
import dev.tino.chestrandomizer.randomizer.ItemMapper;

import java.util.ArrayList;
import java.util.List;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.NamespacedKey;
import org.bukkit.World;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.world.LootGenerateEvent;
import org.bukkit.inventory.ItemStack;

/**
 * Randomisiert den generierten Truhen-Loot in aktiven Welten.
 * <p>
 * Die Loot-Liste des LootGenerateEvents wird ueber das Welt-Mapping neu aufgebaut;
 * umgewandelte Items werden dabei mit dem Marker-Key versehen.
 */
public final class LootListener implements Listener {

    private final ConfigManager config;
    private final ChestRandomizerEngine engine;
    private final NamespacedKey markerKey;
    private final Logger logger;

    public LootListener(ConfigManager config, ChestRandomizerEngine engine,
                        NamespacedKey markerKey, Logger logger) {
        this.config = config;
        this.engine = engine;
        this.markerKey = markerKey;
        this.logger = logger;
    }

    /**
     * HIGH runs after LOWEST, LOW and NORMAL listeners, so loot they changed is what gets mapped.
     * ignoreCancelled skips cancelled generations.
     */
    @EventHandler(priority = EventPriority.HIGH, ignoreCancelled = true)
    public void onLootGenerate(LootGenerateEvent event) {
        if (!config.isEnabled() || !config.isReplaceGeneratedChests()) {
            return;
        }

        // The loot context location can lack a world, and the null check covers that.
        World world = event.getLootContext().getLocation().getWorld();
        if (world == null || !config.isWorldActive(world.getName())) {
            return;
        }

        List<ItemStack> original = event.getLoot();
        // Empty loot returns early, which also skips the debug log.
        if (original.isEmpty()) {
            return;
        }

        // Same size and order as the original, one entry per stack, so each unchanged stack keeps
        // its position.
        List<ItemStack> replaced = new ArrayList<>(original.size());
        boolean changed = false;
        for (ItemStack stack : original) {
            ItemStack mapped = ItemMapper.map(stack, world.getName(), engine, markerKey);
            replaced.add(mapped);
            // Change is detected by object identity. Example: for three stacks where only the
            // second comes back as a new object, changed becomes true, and the new list holds the
            // original first and third stacks around the mapped one.
            changed |= (mapped != stack);
        }

        if (changed) {
            // When every stack came back as the same object, the event's list is left as it was.
            event.setLoot(replaced);
        }

        // The count is of all original stacks, mapped or not.
        if (config.isDebug()) {
            logger.log(Level.INFO, "[ChestRandomizer] Loot generiert in " + world.getName()
                    + " (" + event.getLootTable().getKey() + "): " + original.size() + " Stacks verarbeitet.");
        }
    }
}
