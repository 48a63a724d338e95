// Stand-in for the Paper server (stubs/): the real API type of this name, reduced to what PlayerUtils calls.
package org.bukkit.configuration.file;

public class YamlConfigurationOptions {

    private final YamlConfiguration configuration;

    YamlConfigurationOptions(YamlConfiguration configuration) {
        this.configuration = configuration;
    }

    /** Turned on, the keys of the defaults that the configuration lacks are copied into it. */
    public YamlConfigurationOptions copyDefaults(boolean value) {
        if (value && configuration.getDefaults() != null) {
            configuration.addMissing(configuration.getDefaults());
        }
        return this;
    }
}
