// Stand-in for the Paper server's API.
package org.bukkit.persistence;

import java.util.HashMap;

import org.bukkit.NamespacedKey;

public class PersistentDataContainer extends HashMap<NamespacedKey, Object> {
    public <Z> boolean has(NamespacedKey key, PersistentDataType<Z> type) {
        return type.type().isInstance(get(key));
    }

    public <Z> void set(NamespacedKey key, PersistentDataType<Z> type, Z value) {
        // The type argument is ignored when storing.
        put(key, value);
    }
}
