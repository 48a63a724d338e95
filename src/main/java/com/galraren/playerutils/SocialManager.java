/*
 * Keeps per-player social state: ignore sets keyed by player UUID, persisted in ignore.yml, and
 * each player's most recent message sender, in memory only. The constructor loads ignore.yml;
 * toggleIgnore changes a set and rewrites the whole file each time, and save is also called at
 * shutdown. The YAML layout is one top-level key per ignoring player's UUID holding a list of
 * ignored UUID strings.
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

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * 社交資料管理：忽略名單（ignore.yml，持久化）與最近傳訊息來源（/r 用，記憶體暫存）。
 */
public class SocialManager {

    private final JavaPlugin plugin;
    private final File file;
    // 忽略名單：玩家 UUID -> 被忽略的對象 UUID 集合
    private final Map<UUID, Set<UUID>> ignoring = new HashMap<>();
    // 最近傳訊息來源：玩家 UUID -> 上一個傳訊息給他的人的 UUID（不存檔，重啟歸零）
    private final Map<UUID, UUID> lastMessagedBy = new HashMap<>();

    public SocialManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.file = new File(plugin.getDataFolder(), "ignore.yml");
        load();
    }

    private void load() {
        // Without a file the map simply starts empty.
        if (!file.exists()) {
            return;
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        for (String playerKey : yaml.getKeys(false)) {
            Set<UUID> ignoredSet = new HashSet<>();
            for (String ignoredKey : yaml.getStringList(playerKey)) {
                // Each entry must be a valid UUID string; UUID.fromString throws on anything else,
                // and the exception leaves the constructor.
                ignoredSet.add(UUID.fromString(ignoredKey));
            }
            ignoring.put(UUID.fromString(playerKey), ignoredSet);
        }
    }

    public void save() {
        YamlConfiguration yaml = new YamlConfiguration();
        for (Map.Entry<UUID, Set<UUID>> entry : ignoring.entrySet()) {
            // Empty sets are skipped, so a player who unignored everyone drops out of the file.
            if (entry.getValue().isEmpty()) {
                continue;
            }
            List<String> list = new ArrayList<>();
            for (UUID ignoredUuid : entry.getValue()) {
                list.add(ignoredUuid.toString());
            }
            yaml.set(entry.getKey().toString(), list);
        }
        try {
            // Creates the data folder if it is missing so the write can succeed.
            plugin.getDataFolder().mkdirs();
            yaml.save(file);
        } catch (IOException e) {
            plugin.getLogger().warning("儲存 ignore.yml 失敗：" + e.getMessage());
        }
    }

    /**
     * 切換忽略狀態：已忽略就解除，沒忽略就加入。回傳切換後是否忽略中。
     */
    public boolean toggleIgnore(UUID player, UUID target) {
        // computeIfAbsent creates the set on first use; remove returns true only if the target was
        // already present, which decides the direction of the toggle.
        Set<UUID> set = ignoring.computeIfAbsent(player, k -> new HashSet<>());
        if (set.remove(target)) {
            // Each toggle rewrites the entire file, not just this player's entry.
            save();
            return false; // 已移除，現在不忽略
        } else {
            set.add(target);
            save();
            return true; // 已加入忽略，現在忽略中
        }
    }

    /**
     * target 是否忽略了 sender（A 忽略 B，B 的私訊 A 收不到）。
     */
    public boolean isIgnoring(UUID target, UUID sender) {
        // No set means the player has ignored nobody.
        Set<UUID> set = ignoring.get(target);
        return set != null && set.contains(sender);
    }

    public void setLastMessagedBy(UUID recipient, UUID sender) {
        // Overwrites any earlier entry, so only the latest sender is kept as the reply target.
        lastMessagedBy.put(recipient, sender);
    }

    public UUID getLastMessagedBy(UUID recipient) {
        return lastMessagedBy.get(recipient);
    }
}
