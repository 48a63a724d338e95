/*
 * Records, per player UUID, the spot each teleport started from and the spot of the last death,
 * and teleports the player back to one of them on /back or /dback. The two event handlers fill the
 * maps and onCommand only reads them. Both commands write to one timestamp map, so using either
 * starts the cooldown for both. All state lives in memory only.
 */
package com.galraren.playerutils;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import org.bukkit.Location;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.entity.PlayerDeathEvent;
import org.bukkit.event.player.PlayerTeleportEvent;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * /back 與 /dback。
 * - /back  → 傳送到「你上次傳送前」的位置（PlayerTeleportEvent 記錄，含 from 處）
 * - /dback → 傳送到「你最後一次死亡」的位置（PlayerDeathEvent 記錄）
 * - 兩者共用同一個冷卻，防止濫用 /back 一路跳回去。
 */
public class BackCommand implements CommandExecutor, Listener {

    private final JavaPlugin plugin;
    private final Map<UUID, Location> lastLocation = new HashMap<>();   // /back 用
    private final Map<UUID, Location> deathLocation = new HashMap<>();  // /dback 用
    private final Map<UUID, Long> lastUseMillis = new HashMap<>();

    public BackCommand(JavaPlugin plugin) {
        this.plugin = plugin;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Messages.ONLY_PLAYER);
            return true;
        }

        // This one executor handles both commands, and any command name other than dback is
        // treated as /back.
        boolean isDeathBack = command.getName().equalsIgnoreCase("dback");

        int cooldown = plugin.getConfig().getInt("back.cooldown-seconds", 3);
        long remaining = cooldownSecondsLeft(player.getUniqueId(), cooldown);
        if (remaining > 0) {
            player.sendMessage(Messages.backCooldown(remaining));
            return true;
        }

        Location target = isDeathBack
                ? deathLocation.get(player.getUniqueId())
                : lastLocation.get(player.getUniqueId());

        if (target == null || target.getWorld() == null) {
            player.sendMessage(isDeathBack ? Messages.NO_DEATH_LOCATION : Messages.NO_BACK_LOCATION);
            return true;
        }

        // Bukkit fires PlayerTeleportEvent for this teleport, so onTeleport stores the spot being
        // left, and a later /back returns there.
        player.teleport(target);
        // The timestamp is written only after a teleport happens, so a missing or worldless target
        // does not start the cooldown.
        lastUseMillis.put(player.getUniqueId(), System.currentTimeMillis());
        player.sendMessage(isDeathBack ? Messages.TELEPORTED_DBACK : Messages.TELEPORTED_BACK);
        return true;
    }

    private long cooldownSecondsLeft(UUID uuid, int cooldownSeconds) {
        // A zero or negative configured cooldown turns the check off.
        if (cooldownSeconds <= 0) {
            return 0;
        }
        Long last = lastUseMillis.get(uuid);
        if (last == null) {
            return 0;
        }
        long elapsed = System.currentTimeMillis() - last;
        // Only whole elapsed seconds count. With a 3 second cooldown and 1500 ms elapsed, 1500 /
        // 1000 = 1 and 2 is returned. From 3000 ms on, the result is 0.
        return Math.max(0L, cooldownSeconds - elapsed / 1000L);
    }

    @EventHandler(ignoreCancelled = true)
    public void onTeleport(PlayerTeleportEvent event) {
        // 記錄「傳送前」位置，讓 /back 能跳回原點（而不是目的地）
        lastLocation.put(event.getPlayer().getUniqueId(), event.getFrom());
    }

    @EventHandler
    public void onDeath(PlayerDeathEvent event) {
        deathLocation.put(event.getEntity().getUniqueId(), event.getEntity().getLocation());
    }
}
