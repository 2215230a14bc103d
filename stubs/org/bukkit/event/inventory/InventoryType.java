// Stand-in for the Paper server's API.
package org.bukkit.event.inventory;

public enum InventoryType {
    CHEST, BARREL, HOPPER, FURNACE
}
