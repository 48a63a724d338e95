/*
 * Serves two commands from one executor. /shout broadcasts a formatted line, with an optional
 * sound, to every online player. /chatcolor stores a per-player colour that the chat listener puts
 * in front of later messages. Both maps are keyed by UUID and kept in memory only. The colour
 * table maps single characters to ChatColor values and also feeds the error text and tab
 * completion.
 */
package com.galraren.playerutils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import org.bukkit.Bukkit;
import org.bukkit.ChatColor;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.command.TabCompleter;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.EventPriority;
import org.bukkit.event.Listener;
import org.bukkit.event.player.AsyncPlayerChatEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * /shout <訊息>     — 全服廣播吶喊，有冷卻時間（管理員不受限）。
 * /chatcolor <顏色> — 替自己的聊天訊息套上固定顏色，每位玩家儲存在記憶體中。
 */
public class ChatCommand implements CommandExecutor, TabCompleter, Listener {

    private final JavaPlugin plugin;
    /**
     * Holds the time of each player's last shout in milliseconds, which the cooldown is measured
     * from.
     */
    private final Map<UUID, Long> lastShoutMillis = new HashMap<>();
    private final Map<UUID, ChatColor> chatColors = new ConcurrentHashMap<>();

    /**
     * Because this is a HashMap, colour names are listed in hash order, not the order they are
     * added.
     */
    private static final Map<String, ChatColor> COLOR_NAMES = new HashMap<>();
    static {
        COLOR_NAMES.put("紅", ChatColor.RED);
        COLOR_NAMES.put("藍", ChatColor.BLUE);
        COLOR_NAMES.put("綠", ChatColor.GREEN);
        COLOR_NAMES.put("黃", ChatColor.YELLOW);
        COLOR_NAMES.put("紫", ChatColor.LIGHT_PURPLE);
        COLOR_NAMES.put("青", ChatColor.AQUA);
        COLOR_NAMES.put("白", ChatColor.WHITE);
        COLOR_NAMES.put("灰", ChatColor.GRAY);
        COLOR_NAMES.put("金", ChatColor.GOLD);
        COLOR_NAMES.put("黑", ChatColor.BLACK);
    }

    public ChatCommand(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Messages.ONLY_PLAYER);
            return true;
        }

        switch (command.getName().toLowerCase()) {
            case "shout":
                return handleShout(player, args);
            case "chatcolor":
                return handleChatColor(player, args);
            default:
                // Returning false makes Bukkit show the command's usage text.
                return false;
        }
    }

    private boolean handleShout(Player player, String[] args) {
        if (args.length < 1) {
            player.sendMessage(ChatColor.RED + "用法：/shout <訊息>");
            return true;
        }
        int cooldown = plugin.getConfig().getInt("shout.cooldown-seconds", 60);
        long now = System.currentTimeMillis();
        Long last = lastShoutMillis.get(player.getUniqueId());
        // Admins and players who have never shouted skip the check. With a 60 second cooldown and
        // a shout 45 seconds ago, 60 - 45 leaves 15 seconds to wait.
        if (!player.hasPermission("playerutils.admin") && last != null) {
            long remaining = cooldown - (now - last) / 1000;
            if (remaining > 0) {
                player.sendMessage(ChatColor.RED + "喊話冷卻中，還要等 " + remaining + " 秒。");
                return true;
            }
        }
        // The time is recorded for admins too, so if they lose the permission, the cooldown counts
        // from their last shout.
        lastShoutMillis.put(player.getUniqueId(), now);

        String message = String.join(" ", args);
        String line = ChatColor.GOLD + "" + ChatColor.BOLD + "[喊話] " + ChatColor.RESET
                + ChatColor.YELLOW + player.getName() + ChatColor.GRAY + "：" + ChatColor.WHITE + message;
        for (Player target : Bukkit.getOnlinePlayers()) {
            target.sendMessage(line);
            if (plugin.getConfig().getBoolean("shout.play-sound", true)) {
                // The sound plays at each recipient's own position, so every online player hears
                // it wherever they are.
                target.playSound(target.getLocation(), Sound.ENTITY_EXPERIENCE_ORB_PICKUP, 1f, 1f);
            }
        }
        return true;
    }

    private boolean handleChatColor(Player player, String[] args) {
        if (args.length < 1) {
            player.sendMessage(ChatColor.YELLOW + "可用顏色：" + String.join("、", COLOR_NAMES.keySet()) + ChatColor.GRAY + "（用法：/chatcolor <顏色> 或 /chatcolor reset）");
            return true;
        }
        if (args[0].equalsIgnoreCase("reset")) {
            chatColors.remove(player.getUniqueId());
            player.sendMessage(ChatColor.GREEN + "已重設回預設聊天顏色。");
            return true;
        }
        // The colour must match a key exactly, while reset is matched without regard to case.
        ChatColor color = COLOR_NAMES.get(args[0]);
        if (color == null) {
            player.sendMessage(ChatColor.RED + "沒有這個顏色，可用：" + String.join("、", COLOR_NAMES.keySet()));
            return true;
        }
        chatColors.put(player.getUniqueId(), color);
        player.sendMessage(color + "你的聊天訊息現在會是這個顏色。");
        return true;
    }

    /**
     * LOWEST priority runs this before other chat listeners, so they see the message already
     * carrying the colour code.
     */
    @EventHandler(priority = EventPriority.LOWEST)
    public void onChat(AsyncPlayerChatEvent event) {
        // This handler runs on an async chat thread, so chatColors is a ConcurrentHashMap that the
        // main thread writes to.
        ChatColor color = chatColors.get(event.getPlayer().getUniqueId());
        if (color != null) {
            // The code goes in front of the message text only, so it colours the text and not the
            // sender's name in the chat format.
            event.setMessage(color + event.getMessage());
        }
    }

    @Override
    public List<String> onTabComplete(CommandSender sender, Command command, String label, String[] args) {
        List<String> out = new ArrayList<>();
        if (command.getName().equalsIgnoreCase("chatcolor") && args.length == 1) {
            for (String k : COLOR_NAMES.keySet()) {
                // Only colour names that start with what has been typed are suggested.
                if (k.startsWith(args[0])) {
                    out.add(k);
                }
            }
            // reset is always suggested, whatever the player has typed so far.
            out.add("reset");
        }
        return out;
    }
}
