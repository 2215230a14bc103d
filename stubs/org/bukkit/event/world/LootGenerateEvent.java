// Stand-in for the Paper server's API.
package org.bukkit.event.world;

import java.util.List;

import org.bukkit.event.Event;
import org.bukkit.inventory.ItemStack;
import org.bukkit.loot.LootContext;
import org.bukkit.loot.LootTable;

public class LootGenerateEvent extends Event {
    private final LootTable lootTable;
    private final LootContext lootContext;
    private List<ItemStack> loot;

    public LootGenerateEvent(LootTable lootTable, LootContext lootContext, List<ItemStack> loot) {
        this.lootTable = lootTable;
        this.lootContext = lootContext;
        // Keeps the caller's list, while Bukkit copies the loot into its own list.
        this.loot = loot;
    }

    public LootTable getLootTable() {
        return lootTable;
    }

    public LootContext getLootContext() {
        return lootContext;
    }

    public List<ItemStack> getLoot() {
        return loot;
    }

    public void setLoot(List<ItemStack> loot) {
        this.loot = loot;
    }
}
