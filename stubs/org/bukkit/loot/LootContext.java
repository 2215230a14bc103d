// Stand-in for the Paper server's API.
package org.bukkit.loot;

import org.bukkit.Location;

public interface LootContext {
    Location getLocation();
}
