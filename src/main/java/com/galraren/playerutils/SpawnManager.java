/*
 * Keeps the spawn and lobby positions in the plugin config, each as a world name, x, y, z, yaw and
 * pitch under its own path. The setters write every field and save the file at once. The getters
 * rebuild a Location from those fields and return null when the section, its world key or the
 * named world is missing.
 */
package com.galraren.playerutils;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * 管理伺服器重生點 (Spawn) 與大廳 (Lobby) 位置。
 * 資料儲存於 config.yml。
 */
public class SpawnManager {

    private final JavaPlugin plugin;

    public SpawnManager(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    // ===== 取得位置 =====

    /**
     * 取得重生點位置。
     * @return Location，若尚未設定則回傳 null
     */
    public Location getSpawn() {
        return loadLocation("spawn.spawn-location");
    }

    /**
     * 取得大廳位置。
     * @return Location，若尚未設定則回傳 null
     */
    public Location getLobby() {
        return loadLocation("spawn.lobby-location");
    }

    // ===== 設定位置 =====

    /**
     * 設定重生點，並儲存至 config.yml。
     */
    public void setSpawn(Location location) {
        saveLocation("spawn.spawn-location", location);
    }

    /**
     * 設定大廳，並儲存至 config.yml。
     */
    public void setLobby(Location location) {
        saveLocation("spawn.lobby-location", location);
    }

    // ===== 內部工具 =====

    private Location loadLocation(String path) {
        ConfigurationSection sec = plugin.getConfig().getConfigurationSection(path);
        if (sec == null || !sec.contains("world")) return null;
        // The world is looked up by name on every call, so a world that is not loaded makes the
        // getter return null.
        World world = plugin.getServer().getWorld(sec.getString("world", ""));
        if (world == null) return null;
        // Coordinate keys missing from the section read as 0.
        return new Location(
                world,
                sec.getDouble("x"),
                sec.getDouble("y"),
                sec.getDouble("z"),
                (float) sec.getDouble("yaw"),
                (float) sec.getDouble("pitch")
        );
    }

    private void saveLocation(String path, Location loc) {
        plugin.getConfig().set(path + ".world", loc.getWorld().getName());
        plugin.getConfig().set(path + ".x",     loc.getX());
        plugin.getConfig().set(path + ".y",     loc.getY());
        plugin.getConfig().set(path + ".z",     loc.getZ());
        // Yaw and pitch are floats, widened to double here and cast back to float in loadLocation.
        plugin.getConfig().set(path + ".yaw",   (double) loc.getYaw());
        plugin.getConfig().set(path + ".pitch", (double) loc.getPitch());
        // The config file is saved on each set, so stored positions persist without a separate
        // save.
        plugin.saveConfig();
    }
}
