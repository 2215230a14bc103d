// Stand-in for the Paper server's API.
package org.bukkit.inventory;

import org.bukkit.Material;
import org.bukkit.inventory.meta.ItemMeta;
import org.bukkit.persistence.PersistentDataContainer;

/**
 * Without equals, stacks compare by identity, unlike Bukkit, where equal type, amount and meta
 * make stacks equal.
 */
public class ItemStack {
    private final Material type;
    private final int amount;
    private final PersistentDataContainer data = new PersistentDataContainer();

    public ItemStack(Material type, int amount) {
        this.type = type;
        this.amount = amount;
    }

    public Material getType() {
        return type;
    }

    public int getAmount() {
        return amount;
    }

    // A copy, as on the server: changes count only once set back with setItemMeta.
    public ItemMeta getItemMeta() {
        if (type.isAir()) {
            return null;
        }
        ItemMeta meta = new ItemMeta();
        meta.getPersistentDataContainer().putAll(data);
        return meta;
    }

    public void setItemMeta(ItemMeta meta) {
        data.clear();
        data.putAll(meta.getPersistentDataContainer());
    }

    @Override
    public String toString() {
        return type + ":" + amount + (data.isEmpty() ? "" : " " + data);
    }
}
