/*
 * Keeps the teleport request state: pending requests with their expiry tasks, separate send
 * cooldowns per request kind, players refusing requests, and last logout locations. Requests sit
 * in one list that the query methods scan in full, returning new lists to callers. addRequest
 * stores the expiry task on the request, and removeRequest cancels it, so a handled request never
 * fires its timeout. Logout locations are the only state written to disk; they are loaded from
 * tpo-locations.yml on construction and the whole file is rewritten on each record.
 */
package com.galraren.playerutils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Bukkit;
import org.bukkit.Location;
import org.bukkit.World;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;
import org.bukkit.scheduler.BukkitTask;

/**
 * 玩家傳送請求管理器。
 * 負責維護 TPA/TPAHere 請求、冷卻、請求開關（toggle）以及 /tpo 位置紀錄。
 */
public class TpaManager {

    private final JavaPlugin plugin;
    /**
     * Only world name, x, y and z are stored, so yaw and pitch are not kept across restarts.
     */
    private final File tpoDataFile;

    /**
     * 單筆傳送請求。從 {@code from} 送給 {@code to}。
     * {@code here == true} 表示 tpaHere（接受者要傳送到發送者身邊）。
     */
    public static class Request {
        public final UUID from;
        public final UUID to;
        public final boolean here;
        /**
         * Set by addRequest; it stays null for a Request that was never added, and removeRequest
         * allows for that.
         */
        public BukkitTask expiryTask;

        public Request(UUID from, UUID to, boolean here) {
            this.from = from;
            this.to = to;
            this.here = here;
        }
    }

    /** 待處理的請求列表 */
    private final List<Request> requests = new ArrayList<>();

    /** 發送者的請求冷卻時間：UUID -> 上次發送時間（毫秒） */
    private final Map<UUID, Long> tpaCooldown = new HashMap<>();
    /**
     * Separate maps let /tpa and /tpahere cooldowns run independently; both store the send time
     * from System.currentTimeMillis.
     */
    private final Map<UUID, Long> tpahereCooldown = new HashMap<>();

    /** 已關閉傳送請求接受的玩家集合 */
    private final Set<UUID> toggledOff = new HashSet<>();

    /** 離線玩家最後所在位置，用於 /tpo，UUID -> Location */
    private final Map<UUID, Location> lastLogoutLocation = new HashMap<>();

    public TpaManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.tpoDataFile = new File(plugin.getDataFolder(), "tpo-locations.yml");
        // Runs in the constructor, so saved locations are available before any quit or /tpo.
        loadTpoLocations();
    }

    // ---------- 請求查詢 ----------

    /** 取得發送給指定玩家且尚未處理的請求（回傳複本） */
    public List<Request> getIncoming(UUID to) {
        // A full scan of pending requests; the result follows insertion order, oldest first.
        List<Request> result = new ArrayList<>();
        for (Request r : requests) {
            if (r.to.equals(to)) result.add(r);
        }
        return result;
    }

    /** 取得指定玩家送出且尚未處理的請求（回傳複本） */
    public List<Request> getOutgoing(UUID from) {
        List<Request> result = new ArrayList<>();
        for (Request r : requests) {
            if (r.from.equals(from)) result.add(r);
        }
        return result;
    }

    /** 是否已存在 from -> to 的請求（用來防止對同一目標重複發送） */
    public boolean hasRequestTo(UUID from, UUID to) {
        for (Request r : requests) {
            // Direction matters: a request from the target back to the sender does not count, so
            // two players can each have one pending to the other.
            if (r.from.equals(from) && r.to.equals(to)) return true;
        }
        return false;
    }

    // ---------- 請求生命週期 ----------

    /**
     * 新增請求並啟動到期排程。
     * @param request 新請求
     * @param timeoutSeconds 到期秒數
     * @param onExpire 到期時回呼（通常用於通知雙方）
     */
    public void addRequest(Request request, int timeoutSeconds, Runnable onExpire) {
        requests.add(request);
        // Timeout converts at 20 ticks per second, e.g. 60 s becomes 1200 ticks; the task is kept
        // on the request so removeRequest can cancel it.
        request.expiryTask = Bukkit.getScheduler().runTaskLater(plugin, () -> {
            // 已被處理則不會到這裡（會透過 removeRequest 取消 task）
            requests.remove(request);
            onExpire.run();
        }, timeoutSeconds * 20L);
    }

    /** 移除請求並取消其到期排程 */
    public void removeRequest(Request request) {
        // Request does not override equals, so only this exact object is removed; cancelling the
        // task keeps the timeout callback from running.
        requests.remove(request);
        if (request.expiryTask != null) {
            request.expiryTask.cancel();
        }
    }

    // ---------- 冷卻 ----------

    /** 取得剩餘秒數；0 表示可用 */
    public long getRemainingCooldown(UUID sender, boolean here) {
        Map<UUID, Long> map = here ? tpahereCooldown : tpaCooldown;
        Long last = map.get(sender);
        if (last == null) return 0;
        // The length comes from the current config value at the time of the check, not the value
        // when the request was sent.
        int cd = plugin.getConfig().getInt(here ? "tpa.tpahere-cooldown-seconds" : "tpa.request-cooldown-seconds", 30);
        // Integer division floors the elapsed seconds: with 30 s and 29.9 s elapsed, elapsed is 29
        // and 1 is returned; 0 is reached only at 30 s.
        long elapsed = (System.currentTimeMillis() - last) / 1000L;
        return Math.max(0, cd - elapsed);
    }

    /** 記錄成功發送後的冷卻時間 */
    public void markCooldown(UUID sender, boolean here) {
        (here ? tpahereCooldown : tpaCooldown).put(sender, System.currentTimeMillis());
    }

    // ---------- 開關 ----------

    public boolean isToggledOff(UUID uuid) {
        // Held only in memory, so after a restart every player accepts requests again.
        return toggledOff.contains(uuid);
    }

    /** 切換開關，回傳切換後的狀態（true = 已關閉） */
    public boolean toggle(UUID uuid) {
        // Set.remove reports whether the player was present, which picks the direction with a
        // single lookup.
        if (toggledOff.remove(uuid)) {
            return false; // 原本關閉 -> 現在開啟
        } else {
            toggledOff.add(uuid);
            return true; // 原本開啟 -> 現在關閉
        }
    }

    // ---------- /tpo 位置紀錄 ----------

    public void recordLogoutLocation(UUID uuid, Location loc) {
        lastLogoutLocation.put(uuid, loc);
        // Each quit rewrites the whole file with every stored location.
        saveTpoLocations();
    }

    public Location getLastLogoutLocation(UUID uuid) {
        return lastLogoutLocation.get(uuid);
    }

    private void loadTpoLocations() {
        if (!tpoDataFile.exists()) return;
        YamlConfiguration config = YamlConfiguration.loadConfiguration(tpoDataFile);
        ConfigurationSection section = config.getConfigurationSection("locations");
        if (section == null) return;
        // Keys that are not UUIDs, or entries whose world is not loaded, are skipped; since saving
        // writes only the map, they vanish from the file at the next save.
        for (String key : section.getKeys(false)) {
            UUID uuid;
            try {
                uuid = UUID.fromString(key);
            } catch (IllegalArgumentException e) {
                continue;
            }
            ConfigurationSection ls = section.getConfigurationSection(key);
            World world = plugin.getServer().getWorld(ls.getString("world", ""));
            if (world == null) continue;
            double x = ls.getDouble("x");
            double y = ls.getDouble("y");
            double z = ls.getDouble("z");
            lastLogoutLocation.put(uuid, new Location(world, x, y, z));
        }
    }

    private void saveTpoLocations() {
        YamlConfiguration config = new YamlConfiguration();
        for (Map.Entry<UUID, Location> e : lastLogoutLocation.entrySet()) {
            Location loc = e.getValue();
            String base = "locations." + e.getKey();
            config.set(base + ".world", loc.getWorld().getName());
            config.set(base + ".x", loc.getX());
            config.set(base + ".y", loc.getY());
            config.set(base + ".z", loc.getZ());
        }
        try {
            // The data folder is created if missing before writing; a write failure is only
            // logged, and the location stays in memory.
            if (!plugin.getDataFolder().exists()) {
                plugin.getDataFolder().mkdirs();
            }
            config.save(tpoDataFile);
        } catch (IOException ex) {
            plugin.getLogger().log(Level.SEVERE, "無法儲存 tpo-locations.yml", ex);
        }
    }
}
