/*
 * Admin command that switches the active language at runtime. A valid switch reloads Lang,
 * refreshes the cached Messages strings and writes the code back to config.yml so the next start
 * loads the same language. Any other input prints usage with the current code.
 */
package com.galraren.playerutils;

import java.util.Arrays;
import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;

/**
 * 主指令 /putils：切換語言。
 * 執行 /putils lang <代碼> 會重新讀取語系檔並寫回 config.yml。
 */
public class PutilsCommand implements CommandExecutor, TabCompleter {

    private final Main plugin;
    private final Lang lang;

    public PutilsCommand(Main plugin, Lang lang) {
        this.plugin = plugin;
        this.lang = lang;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // 管理員限定：只有持有 playerutils.admin 權限的才能用 /putils
        if (!sender.hasPermission("playerutils.admin")) {
            sender.sendMessage(Messages.NO_PERMISSION);
            return true;
        }
        // The subcommand word is matched case-insensitively, but the code is used exactly as typed
        // to build the file name.
        if (args.length >= 2 && args[0].equalsIgnoreCase("lang")) {
            String code = args[1];
            // A missing file returns false before anything changes, so the messages, Messages
            // fields and config stay as they were.
            if (!lang.reload(code)) {
                sender.sendMessage(ChatColor.RED + "找不到語系檔 lang/" + code + ".yml。");
                return true;
            }
            // Needed because Messages keeps copies of the strings taken at init; without it
            // commands would keep the old language.
            Messages.init(lang);
            // Persisting the code means onEnable loads this language on the next start.
            plugin.getConfig().set("language", code);
            plugin.saveConfig();
            sender.sendMessage(ChatColor.GREEN + "語言已切換成 " + code + "。");
            return true;
        }
        sender.sendMessage(ChatColor.RED + "用法：/putils lang <代碼>（目前："
                + lang.activeCode() + "，可用：zh_TW、en_US）");
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        if (args.length == 1) {
            return Arrays.asList("lang");
        }
        if (args.length == 2 && args[0].equalsIgnoreCase("lang")) {
            // The suggested codes are a fixed list, not read from the lang folder, so extra
            // language files are not offered.
            return Arrays.asList("zh_TW", "en_US");
        }
        return List.of();
    }
}
