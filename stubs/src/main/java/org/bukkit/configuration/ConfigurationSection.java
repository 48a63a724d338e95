// Stand-in for the Paper server (stubs/): the real API type of this name, reduced to what PlayerUtils calls.
package org.bukkit.configuration;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.bukkit.inventory.ItemStack;

/** Values by dotted path ("a.b.c"), each dot a nested section; keys keep the order they came in. */
public class ConfigurationSection {

    protected final Map<String, Object> values = new LinkedHashMap<>();

    /** Only the keys of this section itself (deep is not followed). */
    public Set<String> getKeys(boolean deep) {
        return new LinkedHashSet<>(values.keySet());
    }

    /**
     * Defaults are never consulted here; Bukkit falls back to the defaults when a path is missing.
     */
    public Object get(String path) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            return values.get(path);
        }
        Object child = values.get(path.substring(0, dot));
        return child instanceof ConfigurationSection section ? section.get(path.substring(dot + 1)) : null;
    }

    public boolean contains(String path) {
        return get(path) != null;
    }

    /** A null value removes the path. */
    public void set(String path, Object value) {
        int dot = path.indexOf('.');
        if (dot < 0) {
            if (value == null) {
                values.remove(path);
            } else {
                values.put(path, value);
            }
            return;
        }
        String key = path.substring(0, dot);
        if (!(values.get(key) instanceof ConfigurationSection)) {
            if (value == null) {
                return;
            }
            values.put(key, new ConfigurationSection());
        }
        ((ConfigurationSection) values.get(key)).set(path.substring(dot + 1), value);
    }

    public ConfigurationSection getConfigurationSection(String path) {
        return get(path) instanceof ConfigurationSection section ? section : null;
    }

    public String getString(String path) {
        return getString(path, null);
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public int getInt(String path, int def) {
        return get(path) instanceof Number number ? number.intValue() : def;
    }

    public double getDouble(String path) {
        return get(path) instanceof Number number ? number.doubleValue() : 0;
    }

    public boolean getBoolean(String path, boolean def) {
        return get(path) instanceof Boolean value ? value : def;
    }

    /** Every entry as text; empty when the path holds no list. */
    public List<String> getStringList(String path) {
        List<String> list = new ArrayList<>();
        if (get(path) instanceof List<?> entries) {
            for (Object entry : entries) {
                // Any entry is taken, null as "null"; Bukkit keeps only strings and primitive
                // wrappers.
                list.add(String.valueOf(entry));
            }
        }
        return list;
    }

    public ItemStack getItemStack(String path) {
        return get(path) instanceof ItemStack item ? item : null;
    }

    /** Stand-in only: adds the keys of the other section that this one lacks, at any depth. */
    public void addMissing(ConfigurationSection from) {
        from.values.forEach((key, value) -> {
            if (value instanceof ConfigurationSection section) {
                values.putIfAbsent(key, new ConfigurationSection());
                if (values.get(key) instanceof ConfigurationSection mine) {
                    mine.addMissing(section);
                }
            } else {
                values.putIfAbsent(key, value);
            }
        });
    }
}
