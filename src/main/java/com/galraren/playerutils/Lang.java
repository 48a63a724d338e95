/*
 * Loads one language's messages from a YAML file in the plugin data folder's lang directory into a
 * flat key-to-string map and serves formatted text from it. The constructor first copies the two
 * bundled language files out of the jar if they are absent, then loads the requested code, falling
 * back to zh_TW when that file does not exist. get looks up a key, substitutes indexed
 * placeholders, then turns & colour codes into chat colours.
 */
package com.galraren.playerutils;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.bukkit.ChatColor;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * 語言檔管理。語系檔放在資料夾的 lang/<code>.yml，
 * 檔案不存在時會從 jar 內嵌複製 zh_TW 與 en_US。
 */
public class Lang {

    private final JavaPlugin plugin;
    private final Map<String, String> messages = new HashMap<>();
    private String activeCode;

    public Lang(JavaPlugin plugin, String activeCode) {
        this.plugin = plugin;
        this.activeCode = activeCode;
        ensureBundled("lang/zh_TW.yml");
        ensureBundled("lang/en_US.yml");
        load(activeCode);
    }

    private void ensureBundled(String resourcePath) {
        if (!new File(plugin.getDataFolder(), resourcePath).exists()) {
            try {
                plugin.saveResource(resourcePath, false);
            } catch (IllegalArgumentException e) {
                // Bukkit's saveResource throws IllegalArgumentException when the jar has no such
                // resource, so a missing bundle only logs a warning and startup continues.
                plugin.getLogger().warning("jar 裡沒有內建 " + resourcePath + "，跳過。");
            }
        }
    }

    private void load(String code) {
        // Cleared first so keys from the previously loaded language do not survive a switch to a
        // file that lacks them.
        messages.clear();
        File file = new File(plugin.getDataFolder(), "lang/" + code + ".yml");
        if (!file.exists()) {
            plugin.getLogger().warning("找不到語系檔 lang/" + code + ".yml，改用 zh_TW。");
            code = "zh_TW";
            file = new File(plugin.getDataFolder(), "lang/zh_TW.yml");
        }
        YamlConfiguration yaml = YamlConfiguration.loadConfiguration(file);
        // Only top-level keys are read, so messages must sit at the root of the file.
        for (String key : yaml.getKeys(false)) {
            messages.put(key, yaml.getString(key));
        }
        // Records the code actually loaded, so after the fallback this reads zh_TW, not the
        // requested code.
        this.activeCode = code;
    }

    /**
     * 切換語言。回傳 false 表示找不到該語系檔。
     */
    public boolean reload(String code) {
        // Checks before loading so an unknown code leaves the current messages untouched instead
        // of falling back to zh_TW.
        if (!new File(plugin.getDataFolder(), "lang/" + code + ".yml").exists()) {
            return false;
        }
        load(code);
        return true;
    }

    public String activeCode() {
        return activeCode;
    }

    /**
     * 取出訊息並把 &amp; 色碼轉成實際顏色。{0}、{1}... 依序替換參數。
     */
    public String get(String key, Object... args) {
        // An unknown key yields the key text itself, so a missing entry shows up in chat rather
        // than as null.
        String msg = messages.getOrDefault(key, key);
        for (int i = 0; i < args.length; i++) {
            // For example "Home {0} has {1} items" with args ("base", 3) becomes "Home base has 3
            // items".
            msg = msg.replace("{" + i + "}", String.valueOf(args[i]));
        }
        // Colours are translated after substitution, so & codes inside arguments also become
        // colours.
        return ChatColor.translateAlternateColorCodes('&', msg);
    }
}
