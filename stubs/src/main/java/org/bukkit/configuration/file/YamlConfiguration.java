// Stand-in for the Paper server (stubs/): the real API type of this name, reduced to what PlayerUtils calls.
// The file is read and written with snakeyaml; an ItemStack is stored as its serialize() map.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.inventory.ItemStack;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class YamlConfiguration extends ConfigurationSection {

    private final YamlConfigurationOptions options = new YamlConfigurationOptions(this);
    private ConfigurationSection defaults;

    /** An empty configuration when the file is missing or can't be read (the cause is logged). */
    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        // A missing file is logged here too, unlike Bukkit, which skips FileNotFoundException
        // silently.
        try (Reader reader = Files.newBufferedReader(file.toPath())) {
            config.load(reader);
        } catch (IOException | YAMLException e) {
            Logger.getLogger("Server").log(Level.SEVERE, "Cannot load " + file, e);
        }
        return config;
    }

    public static YamlConfiguration loadConfiguration(Reader reader) {
        YamlConfiguration config = new YamlConfiguration();
        // Unlike Bukkit, which logs a bad stream and returns an empty configuration, a
        // YAMLException here reaches the caller.
        config.load(reader);
        return config;
    }

    private void load(Reader reader) {
        if (new Yaml().load(reader) instanceof Map<?, ?> map) {
            fill(this, map);
        }
    }

    private static void fill(ConfigurationSection section, Map<?, ?> map) {
        map.forEach((key, value) -> {
            Object stored = value;
            if (value instanceof Map<?, ?> child && child.containsKey("==")) {
                @SuppressWarnings("unchecked")
                Map<String, Object> serialized = (Map<String, Object>) child;
                stored = ItemStack.deserialize(serialized);
            } else if (value instanceof Map<?, ?> child) {
                ConfigurationSection nested = new ConfigurationSection();
                fill(nested, child);
                stored = nested;
            }
            section.set(String.valueOf(key), stored);
        });
    }

    public void save(File file) throws IOException {
        DumperOptions dumper = new DumperOptions();
        dumper.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        file.getAbsoluteFile().getParentFile().mkdirs();
        Files.writeString(file.toPath(), new Yaml(dumper).dump(plain(this)));
    }

    private static Object plain(Object value) {
        if (value instanceof ItemStack item) {
            return item.serialize();
        }
        if (value instanceof ConfigurationSection section) {
            Map<String, Object> map = new LinkedHashMap<>();
            for (String key : section.getKeys(false)) {
                map.put(key, plain(section.get(key)));
            }
            return map;
        }
        return value;
    }

    public YamlConfigurationOptions options() {
        return options;
    }

    public ConfigurationSection getDefaults() {
        return defaults;
    }

    /**
     * In this stub the getters ignore these defaults, unlike Bukkit, where a missing path falls
     * back to them; they matter here only through copyDefaults.
     */
    public void setDefaults(ConfigurationSection defaults) {
        this.defaults = defaults;
    }
}
