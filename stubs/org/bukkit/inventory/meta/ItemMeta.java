// Stand-in for the Paper server's API.
package org.bukkit.inventory.meta;

import org.bukkit.persistence.PersistentDataContainer;

public class ItemMeta {
    /**
     * Holds only persistent data here.
     */
    private final PersistentDataContainer container = new PersistentDataContainer();

    public PersistentDataContainer getPersistentDataContainer() {
        return container;
    }
}
