// Stand-in for Bukkit's FileConfiguration.
package org.bukkit.configuration.file;

import java.util.LinkedHashMap;
import java.util.Objects;

/**
 * Keys are flat here; Bukkit reads dotted keys as nested paths.
 */
public class FileConfiguration extends LinkedHashMap<String, Object> {
    public boolean contains(String key) {
        return containsKey(key);
    }

    public String getString(String key) {
        return Objects.toString(get(key), null);
    }

    public void set(String key, Object value) {
        compute(key, (name, old) -> value); // null removes the key
    }

    public void createSection(String key) {
        put(key, new LinkedHashMap<>());
    }
}
