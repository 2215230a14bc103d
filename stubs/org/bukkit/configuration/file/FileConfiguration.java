// Stand-in for the Paper server's API.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FileConfiguration {
    /**
     * A flat map: unlike Bukkit, dotted paths name no nested sections.
     */
    protected final Map<String, Object> values = new LinkedHashMap<>();

    public boolean getBoolean(String path, boolean def) {
        return values.get(path) instanceof Boolean value ? value : def;
    }

    public List<String> getStringList(String path) {
        return values.get(path) instanceof List<?> list ? list.stream().map(String::valueOf).toList() : List.of();
    }

    public long getLong(String path) {
        return values.get(path) instanceof Number value ? value.longValue() : 0;
    }

    public Set<String> getKeys(boolean deep) {
        return values.keySet();
    }

    public void set(String path, Object value) {
        values.put(path, value);
    }
}
