// Stand-in for the Paper server's API.
package org.bukkit.persistence;

/**
 * Takes one type parameter, unlike Bukkit's two (primitive and complex).
 */
public record PersistentDataType<Z>(Class<Z> type) {
    public static final PersistentDataType<Boolean> BOOLEAN = new PersistentDataType<>(Boolean.class);
}
