/*
 * Keeps each player's named homes in memory and mirrors them to homes.yml in the plugin's data
 * folder. The constructor loads the file once, and from then on every setHome or successful
 * deleteHome rewrites the whole file from the in-memory map. Lookups tolerate players with no
 * entry by reading through an empty map. Loading skips keys that are not UUIDs and homes whose
 * world is not loaded. Inner maps are LinkedHashMaps, so the listing order is the order in which
 * names were first set.
 */
package com.galraren.playerutils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * 管理每位玩家的家（依名稱區分），儲存於 homes.yml。
 */
public class HomeManager {

    private final JavaPlugin plugin;
    /**
     * homes.yml inside the plugin's data folder; the folder is created on the first save if it is
     * missing.
     */
    private final File dataFile;

    /** 玩家 UUID -> (家名稱 -> 位置)，保留設定順序 */
    private final Map<UUID, Map<String, Location>> homes = new HashMap<>();

    public HomeManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "homes.yml");
        // Loading in the constructor means homes exist before any command can query them.
        load();
    }

    /** 取得玩家所有家的名稱（依設定順序） */
    public List<String> getHomeNames(UUID uuid) {
        // Returns a copy, so callers can change the list without touching the stored map; an
        // unknown player gets an empty list.
        return new ArrayList<>(homes.getOrDefault(uuid, Map.of()).keySet());
    }

    /** 取得指定名稱的家；不存在則回傳 null */
    public Location getHome(UUID uuid, String name) {
        // Map.of() is an empty map, so an unknown player or an unknown name both yield null.
        return homes.getOrDefault(uuid, Map.of()).get(name);
    }

    public int count(UUID uuid) {
        // 0 for a player who has never set a home.
        return homes.getOrDefault(uuid, Map.of()).size();
    }

    /** 設定（或覆蓋）家，並存檔 */
    public void setHome(UUID uuid, String name, Location loc) {
        // Replacing an existing name keeps its place in the order.
        homes.computeIfAbsent(uuid, k -> new LinkedHashMap<>()).put(name, loc);
        // save writes every player's homes, not only the one that changed.
        save();
    }

    /** 刪除家並存檔；回傳 false 表示沒有這個家 */
    public boolean deleteHome(UUID uuid, String name) {
        Map<String, Location> map = homes.get(uuid);
        // remove returns null when the name is absent, so nothing is saved for a miss; a player's
        // map stays in place even after it becomes empty.
        if (map == null || map.remove(name) == null) return false;
        save();
        return true;
    }

    // ===== 持久化 =====

    private void load() {
        // On first run there is no file and the map stays empty.
        if (!dataFile.exists()) return;
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile);
        ConfigurationSection root = config.getConfigurationSection("homes");
        if (root == null) return;
        // getKeys(false) returns only the direct children of homes, that is, one UUID string per
        // player.
        for (String key : root.getKeys(false)) {
            UUID uuid;
            try {
                uuid = UUID.fromString(key);
            } catch (IllegalArgumentException e) {
                // Keys that do not parse as a UUID are skipped without any log message.
                continue;
            }
            ConfigurationSection ps = root.getConfigurationSection(key);
            Map<String, Location> map = new LinkedHashMap<>();
            for (String name : ps.getKeys(false)) {
                ConfigurationSection ls = ps.getConfigurationSection(name);
                // Homes whose world is not currently loaded are dropped; they disappear from the
                // file at the next save.
                World world = plugin.getServer().getWorld(ls.getString("world", ""));
                if (world == null) continue;
                // Coordinates missing from the file read as 0.0 through getDouble's default.
                map.put(name, new Location(world, ls.getDouble("x"), ls.getDouble("y"), ls.getDouble("z"),
                        (float) ls.getDouble("yaw"), (float) ls.getDouble("pitch")));
            }
            // A player whose homes were all dropped still gets an empty map, so count returns 0.
            homes.put(uuid, map);
        }
    }

    /** 寫入 homes.yml（每次變更及伺服器關閉時呼叫） */
    public void save() {
        // A fresh configuration is built on each save, so deleted homes and emptied players vanish
        // from the file.
        YamlConfiguration config = new YamlConfiguration();
        for (Map.Entry<UUID, Map<String, Location>> e : homes.entrySet()) {
            for (Map.Entry<String, Location> h : e.getValue().entrySet()) {
                Location loc = h.getValue();
                // For example, a home named base produces keys such as homes.<uuid>.base.x.
                String base = "homes." + e.getKey() + "." + h.getKey();
                config.set(base + ".world", loc.getWorld().getName());
                config.set(base + ".x", loc.getX());
                config.set(base + ".y", loc.getY());
                config.set(base + ".z", loc.getZ());
                // Yaw and pitch are widened to double for storage and narrowed back to float in load.
                config.set(base + ".yaw", (double) loc.getYaw());
                config.set(base + ".pitch", (double) loc.getPitch());
            }
        }
        try {
            if (!plugin.getDataFolder().exists()) {
                plugin.getDataFolder().mkdirs();
            }
            // The whole file is replaced on each call.
            config.save(dataFile);
        } catch (IOException ex) {
            // A failed write is logged, not thrown; the in-memory homes stay as they are and are
            // written again on the next save.
            plugin.getLogger().log(Level.SEVERE, "無法儲存 homes.yml", ex);
        }
    }
}
