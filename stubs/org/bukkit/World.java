// Stand-in for the Paper server's API.
package org.bukkit;

public interface World {
    String getName();
}
