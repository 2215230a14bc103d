// Stand-in for the Paper server's API.
package org.bukkit.inventory;

public interface InventoryView {
    Inventory getTopInventory();
}
