/*
 * Holds every backpack's items in memory as slot-to-item maps keyed by owner UUID. They are loaded
 * once from backpacks.yml when the object is built, and the whole file is rewritten on every save.
 * openFor builds a GUI from the cached items and registers it in openSessions. handleClose must
 * then receive that same Inventory object to copy its contents back into the cache and save. Row
 * counts are cached from permission checks so offline backpacks can be sized and the file can
 * record them.
 */
package com.galraren.playerutils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.UUID;
import java.util.logging.Level;

import org.bukkit.Material;
import org.bukkit.configuration.ConfigurationSection;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.entity.Player;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * 管理玩家背包的存取與持久化（存到 backpacks.yml）。
 * 每個玩家的背包內容是一張以 slot index 為鍵的物品表。
 */
public class BackpackManager {

    private final JavaPlugin plugin;
    private final File dataFile;

    // 快取：背包內容（slot index -> item）
    private final Map<UUID, Map<Integer, ItemStack>> contents = new HashMap<>();
    // 快取：背包大小（格數 / 9）
    private final Map<UUID, Integer> knownSizeRows = new HashMap<>();
    // 追蹤目前開啟中的背包 GUI，供關閉事件歸屬用
    private final Map<Inventory, UUID> openSessions = new HashMap<>();

    public BackpackManager(JavaPlugin plugin) {
        this.plugin = plugin;
        this.dataFile = new File(plugin.getDataFolder(), "backpacks.yml");
        load();
    }

    public int getMaxRows() {
        return plugin.getConfig().getInt("backpack.max-size-rows", 6);
    }

    /** 依權限計算大小，由高到低檢查，給予最大邊界 */
    public int getSizeRows(Player player) {
        int max = getMaxRows();
        // Checks from the configured maximum down, so the largest granted size wins. With a
        // maximum of 6 and permissions size.2 and size.4, i reaches 4 first and returns it.
        for (int i = max; i >= 1; i--) {
            if (player.hasPermission("playerutils.backpack.size." + i)) {
                knownSizeRows.put(player.getUniqueId(), i);
                return i;
            }
        }
        int def = plugin.getConfig().getInt("backpack.default-size-rows", 1);
        knownSizeRows.put(player.getUniqueId(), def);
        return def;
    }

    public int getKnownSizeRows(UUID uuid) {
        return knownSizeRows.getOrDefault(uuid, plugin.getConfig().getInt("backpack.default-size-rows", 1));
    }

    /** 為 holder 建立該 owner 背包的 GUI，並回填物品 */
    public Inventory openFor(Player holder, UUID owner, String title, int rows) {
        // The slot count is rows * 9, so 4 rows give a 36-slot inventory.
        Inventory inv = plugin.getServer().createInventory(holder, rows * 9, title);
        Map<Integer, ItemStack> saved = contents.get(owner);
        if (saved != null) {
            for (Map.Entry<Integer, ItemStack> entry : saved.entrySet()) {
                // Saved slots at or beyond the GUI's size are not placed, which happens when a
                // backpack opens with fewer rows than before.
                if (entry.getKey() < inv.getSize()) {
                    inv.setItem(entry.getKey(), entry.getValue());
                }
            }
        }
        // The Inventory instance is the session key, so the same object must reach handleClose for
        // its contents to be stored.
        openSessions.put(inv, owner);
        return inv;
    }

    /** 由 InventoryCloseEvent 觸發：把 GUI 內容寫回快取 + 存檔 */
    public void handleClose(Inventory inventory) {
        // The session is removed first, so a second close of the same inventory finds no owner and
        // stores nothing.
        UUID owner = openSessions.remove(inventory);
        if (owner == null) {
            return;
        }
        // A fresh map replaces the cached one, so the cache ends up holding exactly the non-empty
        // slots of the GUI at close time.
        Map<Integer, ItemStack> items = new HashMap<>();
        ItemStack[] stacks = inventory.getContents();
        for (int i = 0; i < stacks.length; i++) {
            if (stacks[i] != null && stacks[i].getType() != Material.AIR) {
                items.put(i, stacks[i]);
            }
        }
        contents.put(owner, items);
        save();
    }

    public boolean isBackpackInventory(Inventory inventory) {
        return openSessions.containsKey(inventory);
    }

    /** 清空某人背包（/backpack clear） */
    public void clear(UUID owner) {
        contents.remove(owner);
        // A GUI of this backpack that is still open is emptied too, so its close doesn't write the
        // items back.
        openSessions.forEach((inventory, id) -> {
            if (id.equals(owner)) {
                inventory.clear();
            }
        });
        save();
    }

    // ===== 持久化 =====

    private void load() {
        if (!dataFile.exists()) {
            return;
        }
        YamlConfiguration config = YamlConfiguration.loadConfiguration(dataFile);
        ConfigurationSection root = config.getConfigurationSection("backpacks");
        if (root == null) {
            return;
        }
        for (String key : root.getKeys(false)) {
            UUID owner;
            try {
                owner = UUID.fromString(key);
            } catch (IllegalArgumentException e) {
                // An entry whose key is not a UUID is skipped instead of stopping the load.
                continue;
            }
            ConfigurationSection itemsSection = root.getConfigurationSection(key + ".items");
            Map<Integer, ItemStack> items = new HashMap<>();
            if (itemsSection != null) {
                for (String slotKey : itemsSection.getKeys(false)) {
                    ItemStack stack = itemsSection.getItemStack(slotKey);
                    if (stack != null) {
                        items.put(Integer.parseInt(slotKey), stack);
                    }
                }
            }
            contents.put(owner, items);
            // A stored row count stands in for the configured default until getSizeRows runs again
            // for an online owner.
            knownSizeRows.put(owner, root.getInt(key + ".rows", plugin.getConfig().getInt("backpack.default-size-rows", 1)));
        }
    }

    public void save() {
        // The configuration is rebuilt from the cache each time, so owners removed by clear
        // disappear from the file.
        YamlConfiguration config = new YamlConfiguration();
        for (Map.Entry<UUID, Map<Integer, ItemStack>> entry : contents.entrySet()) {
            String base = "backpacks." + entry.getKey();
            // Only owners with cached contents are written, so a row count cached for someone with
            // no contents entry is not saved.
            config.set(base + ".rows", getKnownSizeRows(entry.getKey()));
            for (Map.Entry<Integer, ItemStack> item : entry.getValue().entrySet()) {
                config.set(base + ".items." + item.getKey(), item.getValue());
            }
        }
        try {
            if (!plugin.getDataFolder().exists()) {
                plugin.getDataFolder().mkdirs();
            }
            config.save(dataFile);
        } catch (IOException e) {
            plugin.getLogger().log(Level.SEVERE, "無法儲存 backpacks.yml", e);
        }
    }
}
