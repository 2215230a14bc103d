// Stand-in for the Paper server's API.
package org.bukkit.inventory;

import org.bukkit.Location;
import org.bukkit.event.inventory.InventoryType;

public class Inventory {
    private final InventoryType type;
    private final Location location;
    private final ItemStack[] contents;

    public Inventory(InventoryType type, Location location, ItemStack... contents) {
        this.type = type;
        this.location = location;
        // Size is the number of stacks given, not the type's slot count.
        this.contents = contents;
    }

    public InventoryType getType() {
        return type;
    }

    public Location getLocation() {
        return location;
    }

    public ItemStack[] getContents() {
        return contents.clone();
    }

    public void setItem(int slot, ItemStack item) {
        contents[slot] = item;
    }
}
