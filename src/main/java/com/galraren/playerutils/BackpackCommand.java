/*
 * Routes /backpack subcommands to the shared BackpackManager, which builds and tracks the GUI
 * inventories and persists what they hold. A player opens or clears their own backpack, and an
 * admin can open or clear another player's backpack by name. Online players are sized from live
 * permissions, and offline players from the row count last cached or saved. The close listener
 * hands each tracked GUI back to the manager so the edits are stored, then plays the closing
 * sound.
 */
package com.galraren.playerutils;

import java.util.List;

import org.bukkit.ChatColor;
import org.bukkit.OfflinePlayer;
import org.bukkit.Sound;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.bukkit.event.inventory.InventoryCloseEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.plugin.java.JavaPlugin;

/**
 * /backpack — 玩家隨身存放道具的背包。
 * - 大小由權限 playerutils.backpack.size.<1-N> 決定，無權限時用設定檔預設值。
 * - /backpack open <玩家> 允許管理員（playerutils.admin）查看他人背包。
 * - 開啟與關閉時播放音效。
 */
public class BackpackCommand implements CommandExecutor, Listener {

    private final JavaPlugin plugin;
    private final BackpackManager backpackManager;

    public BackpackCommand(JavaPlugin plugin, BackpackManager backpackManager) {
        this.plugin = plugin;
        this.backpackManager = backpackManager;
    }

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Messages.ONLY_PLAYER);
            return true;
        }

        // With no arguments, and for any first argument that is not recognised, the caller's own
        // backpack opens.
        if (args.length == 0) {
            return openOwn(player);
        }

        switch (args[0].toLowerCase()) {
            case "open":
                return openOthers(player, args);
            case "clean":
            case "clear":
                return clean(player, args);
            default:
                return openOwn(player);
        }
    }

    private boolean openOwn(Player player) {
        List<String> allowedModes = plugin.getConfig().getStringList("backpack.allowed-gamemodes");
        // An empty allowed-gamemodes list allows every game mode. Otherwise the GameMode enum
        // name, such as SURVIVAL, must appear in the list exactly.
        if (!allowedModes.isEmpty() && !allowedModes.contains(player.getGameMode().name())) {
            player.sendMessage(Messages.BACKPACK_WRONG_GAMEMODE);
            return true;
        }

        // getSizeRows also caches the row count, which the manager writes to disk and uses when
        // this backpack is viewed while its owner is offline.
        int rows = backpackManager.getSizeRows(player);
        Inventory inventory = backpackManager.openFor(player, player.getUniqueId(), ChatColor.AQUA + "背包", rows);
        player.openInventory(inventory);
        playSound(player, true);
        return true;
    }

    private boolean openOthers(Player viewer, String[] args) {
        if (!viewer.hasPermission("playerutils.admin")) {
            viewer.sendMessage(Messages.NO_PERMISSION);
            return true;
        }
        if (args.length < 2) {
            viewer.sendMessage(ChatColor.RED + "用法：/backpack open <玩家>");
            return true;
        }

        OfflinePlayer target = plugin.getServer().getOfflinePlayer(args[1]);
        int rows;
        // An offline player's permissions cannot be checked here, so the size falls back to the
        // known row count or the configured default.
        if (target.isOnline()) {
            rows = backpackManager.getSizeRows(target.getPlayer());
        } else {
            rows = backpackManager.getKnownSizeRows(target.getUniqueId());
        }

        // The admin is the inventory holder, but the session is attributed to the target's UUID,
        // so closing it saves into the target's backpack.
        Inventory inventory = backpackManager.openFor(viewer, target.getUniqueId(),
                ChatColor.AQUA + target.getName() + " 的背包", rows);
        viewer.openInventory(inventory);
        playSound(viewer, true);
        return true;
    }

    private boolean clean(Player player, String[] args) {
        // Without a target name, the caller's own backpack is cleared with no permission check.
        if (args.length < 2) {
            backpackManager.clear(player.getUniqueId());
            player.sendMessage(Messages.BACKPACK_CLEARED_SELF);
            return true;
        }
        if (!player.hasPermission("playerutils.admin")) {
            player.sendMessage(Messages.NO_PERMISSION);
            return true;
        }
        OfflinePlayer target = plugin.getServer().getOfflinePlayer(args[1]);
        backpackManager.clear(target.getUniqueId());
        player.sendMessage(ChatColor.GREEN + target.getName() + " 的背包已被清空。");
        if (target.isOnline() && target.getPlayer() != null) {
            target.getPlayer().sendMessage(ChatColor.RED + "你的背包已被 " + player.getName() + " 清空。");
        }
        return true;
    }

    private void playSound(Player player, boolean opening) {
        if (!plugin.getConfig().getBoolean("backpack.sound-enabled", true)) {
            return;
        }
        player.playSound(player.getLocation(), opening ? Sound.BLOCK_SHULKER_BOX_OPEN : Sound.BLOCK_SHULKER_BOX_CLOSE, 1f, 0.5f);
    }

    @EventHandler
    public void onClose(InventoryCloseEvent event) {
        // Only inventories registered by the manager are handled, so closing chests or other GUIs
        // does nothing here.
        if (!backpackManager.isBackpackInventory(event.getInventory())) {
            return;
        }
        backpackManager.handleClose(event.getInventory());
        if (event.getPlayer() instanceof Player player) {
            playSound(player, false);
        }
    }
}
