/*
 * Handles the spawn, lobby and auto-teleport commands, and moves players to the spawn when they
 * join. onCommand accepts only players and routes by command name. The admin-only setters store
 * the player's current location through SpawnManager. The toggle flips the join flag in the plugin
 * config and saves it. The teleport path checks a per-player cooldown held in memory before moving
 * the player, and onJoin reads the same config flag to send joining players to the stored spawn.
 */
package com.galraren.playerutils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.ChatColor;
import org.bukkit.Location;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.player.PlayerJoinEvent;
import org.bukkit.plugin.java.JavaPlugin;

public class SpawnCommand implements CommandExecutor, Listener {

    /**
     * Source of the config; every setting is read from it at the moment of each call, so saved
     * changes apply on the next command or join.
     */
    private final JavaPlugin plugin;
    private final SpawnManager spawnManager;

    /** Cooldown 計時表 key: 玩家 UUID / value: 上次 Teleport 的 System.currentTimeMillis() */
    private final Map<UUID, Long> lastTeleport = new HashMap<>();

    public SpawnCommand(JavaPlugin plugin, SpawnManager spawnManager) {
        this.plugin = plugin;
        this.spawnManager = spawnManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Messages.ONLY_PLAYER);
            return true;
        }

        // Lower-casing makes matching case-insensitive, and "lobby" and "hub" share one branch.
        switch (command.getName().toLowerCase()) {
            case "setspawn":       return handleSetSpawn(player);
            case "setlobby":       return handleSetLobby(player);
            case "spawn":          return handleTeleport(player, spawnManager.getSpawn(),  "重生點");
            case "lobby", "hub":   return handleTeleport(player, spawnManager.getLobby(),  "大廳");
            case "togglespawnauto": return handleToggleAuto(player);
        }
        // Reached only for a command name not listed above; Bukkit then shows that command's usage
        // text.
        return false;
    }

    // ===== /setspawn =====

    private boolean handleSetSpawn(Player player) {
        if (!player.hasPermission("playerutils.admin")) {
            player.sendMessage(Messages.NO_PERMISSION);
            return true;
        }
        spawnManager.setSpawn(player.getLocation());
        playSound(player, "set-location");
        player.sendMessage(Messages.SPAWN_SET);
        return true;
    }

    // ===== /setlobby =====

    private boolean handleSetLobby(Player player) {
        if (!player.hasPermission("playerutils.admin")) {
            player.sendMessage(Messages.NO_PERMISSION);
            return true;
        }
        spawnManager.setLobby(player.getLocation());
        playSound(player, "set-location");
        player.sendMessage(Messages.LOBBY_SET);
        return true;
    }

    // ===== /togglespawnauto =====

    private boolean handleToggleAuto(Player player) {
        if (!player.hasPermission("playerutils.admin")) {
            player.sendMessage(Messages.NO_PERMISSION);
            return true;
        }
        // A missing key reads as false, so the first toggle on a fresh config turns auto-teleport
        // on.
        boolean current = plugin.getConfig().getBoolean("spawn.auto-teleport-on-join", false);
        plugin.getConfig().set("spawn.auto-teleport-on-join", !current);
        plugin.saveConfig();
        player.sendMessage(!current
                ? ChatColor.GREEN + "已開啟登入自動傳送。"
                : ChatColor.RED   + "已關閉登入自動傳送。");
        return true;
    }

    // ===== /spawn /lobby（含 Teleport Cooldown）=====

    private boolean handleTeleport(Player player, Location dest, String name) {
        if (dest == null) {
            player.sendMessage(ChatColor.RED + "還沒有人設定過『" + name + "』。");
            return true;
        }

        // Cooldown 檢查
        int cooldown = plugin.getConfig().getInt("spawn.teleport-cooldown-seconds", 0);
        // A cooldown of zero or less disables the check; admins skip it and are never recorded in
        // lastTeleport.
        if (cooldown > 0 && !player.hasPermission("playerutils.admin")) {
            long now  = System.currentTimeMillis();
            Long last = lastTeleport.get(player.getUniqueId());
            if (last != null) {
                // Elapsed time is truncated to whole seconds, e.g. cooldown 5 and 2500 ms elapsed
                // gives 2 s and 3 remaining; at 5000 ms remaining is 0 and the teleport proceeds.
                long remaining = cooldown - (now - last) / 1000;
                if (remaining > 0) {
                    player.sendMessage(ChatColor.RED + "請再等待 " + remaining + " 秒。");
                    return true;
                }
            }
            // The timestamp is written only when the player passes the check, so a blocked attempt
            // does not restart the wait.
            lastTeleport.put(player.getUniqueId(), now);
        }

        player.teleport(dest);
        playSound(player, "teleport");
        player.sendMessage(Messages.teleportedTo(name));
        return true;
    }

    private void playSound(Player player, String type) {
        boolean enabled = plugin.getConfig().getBoolean("spawn.play-sound", true);
        if (!enabled) return;
        // Any type other than "teleport", such as "set-location", plays the pling sound.
        Sound sound = "teleport".equals(type)
                ? Sound.ENTITY_ENDERMAN_TELEPORT
                : Sound.BLOCK_NOTE_BLOCK_PLING;
        player.playSound(player.getLocation(), sound, 1f, 1f);
    }

    // ===== 玩家加入時的自動傳送（可開關）=====

    @EventHandler
    public void onJoin(PlayerJoinEvent event) {
        boolean autoTeleport = plugin.getConfig()
                .getBoolean("spawn.auto-teleport-on-join", false);
        if (!autoTeleport) return;

        Location spawn = spawnManager.getSpawn();
        // The join teleport has no cooldown, sound or message, and is silently skipped when no
        // spawn is stored or its world cannot be found.
        if (spawn != null) event.getPlayer().teleport(spawn);
    }
}
