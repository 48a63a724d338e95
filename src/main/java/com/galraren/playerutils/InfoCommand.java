/*
 * Answers server information commands: /uptime reports how long the JVM has run, /ping shows
 * network latency, /whois prints an online player's details to admins, and /rules prints lines
 * from config.yml. A single executor switches on the registered command name, and each handler
 * decides for itself whether a player sender is required. Tab completion offers online player
 * names whose start matches the first argument, ignoring case.
 */
package com.galraren.playerutils;

import java.lang.management.ManagementFactory;
import java.util.ArrayList;
import java.util.List;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * 伺服器資訊：/uptime、/ping [玩家]、/whois <玩家>（管理員）、/rules。
 * 除了不帶名稱的 /ping 以外，主控台也能使用。
 */
public class InfoCommand implements CommandExecutor, TabCompleter {

    /**
     * Used only to read the rules list from config.yml.
     */
    private final JavaPlugin plugin;

    public InfoCommand(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // There is no player check here, because only /ping with no name needs a player sender.
        switch (command.getName().toLowerCase()) {
            case "uptime":
                return handleUptime(sender);
            case "ping":
                return handlePing(sender, args);
            case "whois":
                return handleWhois(sender, args);
            case "rules":
                return handleRules(sender);
            default:
                return false;
        }
    }

    // /uptime — JVM 啟動至今的時間
    private boolean handleUptime(CommandSender sender) {
        // Milliseconds are truncated to whole seconds. For example, s = 90061 prints 1 day, 1
        // hour, 1 minute and 1 second (90061 / 86400 = 1, 3661 / 3600 = 1, 61 / 60 = 1, 61 % 60 =
        // 1).
        long s = ManagementFactory.getRuntimeMXBean().getUptime() / 1000;
        sender.sendMessage(ChatColor.GREEN + "伺服器已運行 " + s / 86400 + " 天 " + s % 86400 / 3600 + " 小時 "
                + s % 3600 / 60 + " 分 " + s % 60 + " 秒。");
        return true;
    }

    // /ping [玩家]
    private boolean handlePing(CommandSender sender, String[] args) {
        if (args.length > 0) {
            // getPlayerExact needs the full name but ignores case, so "bob" finds Bob; a partial
            // name finds no one.
            Player target = Bukkit.getPlayerExact(args[0]);
            if (target == null) {
                sender.sendMessage(Messages.PLAYER_NOT_ONLINE);
                return true;
            }
            sender.sendMessage(ChatColor.GREEN + target.getName() + " 的延遲：" + target.getPing() + " ms");
            return true;
        }
        // 不帶名稱時查自己，主控台沒有延遲
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Messages.ONLY_PLAYER);
            return true;
        }
        player.sendMessage(ChatColor.GREEN + "你的延遲：" + player.getPing() + " ms");
        return true;
    }

    // /whois <玩家>
    private boolean handleWhois(CommandSender sender, String[] args) {
        // The permission is checked before the arguments, so a non-admin gets the no-permission
        // message even when no name is given.
        if (!sender.hasPermission("playerutils.admin")) {
            sender.sendMessage(Messages.NO_PERMISSION);
            return true;
        }
        if (args.length < 1) {
            sender.sendMessage(ChatColor.RED + "用法：/whois <玩家>");
            return true;
        }
        Player target = Bukkit.getPlayerExact(args[0]);
        if (target == null) {
            sender.sendMessage(Messages.PLAYER_NOT_ONLINE);
            return true;
        }
        // Block coordinates are floored, so x = 3.5 shows as 3 and z = -2.5 as -3.
        Location loc = target.getLocation();
        sender.sendMessage(ChatColor.GOLD + "玩家：" + ChatColor.WHITE + target.getName());
        sender.sendMessage(ChatColor.GOLD + "UUID：" + ChatColor.WHITE + target.getUniqueId());
        sender.sendMessage(ChatColor.GOLD + "位置：" + ChatColor.WHITE + loc.getWorld().getName() + " "
                + loc.getBlockX() + ", " + loc.getBlockY() + ", " + loc.getBlockZ());
        sender.sendMessage(ChatColor.GOLD + "遊戲模式：" + ChatColor.WHITE + target.getGameMode().name());
        sender.sendMessage(ChatColor.GOLD + "延遲：" + ChatColor.WHITE + target.getPing() + " ms");
        return true;
    }

    // /rules — config.yml 的 rules 清單，一行一條
    private boolean handleRules(CommandSender sender) {
        // A missing rules key gives an empty list, which is handled the same way as an explicit
        // empty list.
        List<String> rules = plugin.getConfig().getStringList("rules");
        if (rules.isEmpty()) {
            sender.sendMessage(ChatColor.YELLOW + "伺服器尚未設定規則。");
            return true;
        }
        for (String rule : rules) {
            // Each entry is sent as its own message, with & colour codes turned into § codes.
            sender.sendMessage(ChatColor.translateAlternateColorCodes('&', rule));
        }
        return true;
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        // Offered to the console as well, since neither command needs a player just to name a
        // target.
        List<String> suggestions = new ArrayList<>();
        // Registered only for ping and whois; online names match the typed prefix regardless of case.
        if (args.length == 1) {
            for (Player p : Bukkit.getOnlinePlayers()) {
                // An empty first argument matches every online player.
                if (p.getName().toLowerCase().startsWith(args[0].toLowerCase())) {
                    suggestions.add(p.getName());
                }
            }
        }
        return suggestions;
    }
}
