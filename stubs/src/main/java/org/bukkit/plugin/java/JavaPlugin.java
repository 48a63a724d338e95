// Stand-in for the Paper server (stubs/): the real API type of this name, reduced to what PlayerUtils calls.
package org.bukkit.plugin.java;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.logging.Level;
import java.util.logging.Logger;

import org.bukkit.Server;
import org.bukkit.command.PluginCommand;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.Plugin;

public abstract class JavaPlugin implements Plugin {

    private Server server;
    private File dataFolder;
    private Logger logger;
    private YamlConfiguration config;

    /** Stand-in only: what the server's plugin loader sets before onEnable. */
    public final void init(Server server, String name) {
        this.server = server;
        this.dataFolder = new File(server.getPluginsFolder(), name);
        this.logger = Logger.getLogger(name);
    }

    public void onEnable() {
    }

    public void onDisable() {
    }

    public Server getServer() {
        return server;
    }

    /** plugins/<name>/ under the working directory. */
    public File getDataFolder() {
        return dataFolder;
    }

    public Logger getLogger() {
        return logger;
    }

    /** The command plugin.yml declares under that name, or null. */
    public PluginCommand getCommand(String name) {
        return server.getPluginCommand(name);
    }

    /** config.yml of the data folder, with the bundled one as its defaults. */
    public YamlConfiguration getConfig() {
        if (config == null) {
            config = YamlConfiguration.loadConfiguration(new File(dataFolder, "config.yml"));
            InputStream bundled = getClass().getClassLoader().getResourceAsStream("config.yml");
            if (bundled != null) {
                config.setDefaults(YamlConfiguration.loadConfiguration(new InputStreamReader(bundled, StandardCharsets.UTF_8)));
            }
        }
        return config;
    }

    public void saveConfig() {
        try {
            getConfig().save(new File(dataFolder, "config.yml"));
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save config.yml", e);
        }
    }

    public void saveDefaultConfig() {
        saveResource("config.yml", false);
    }

    /** Copies a bundled resource into the data folder, leaving an existing file alone unless replace. */
    public void saveResource(String resourcePath, boolean replace) {
        try (InputStream in = getClass().getClassLoader().getResourceAsStream(resourcePath)) {
            if (in == null) {
                throw new IllegalArgumentException("The embedded resource '" + resourcePath + "' cannot be found");
            }
            File target = new File(dataFolder, resourcePath);
            // Silent here; the real server logs a warning that the file already exists.
            if (target.exists() && !replace) {
                return;
            }
            target.getParentFile().mkdirs();
            Files.write(target.toPath(), in.readAllBytes());
        } catch (IOException e) {
            logger.log(Level.SEVERE, "Could not save " + resourcePath, e);
        }
    }
}
