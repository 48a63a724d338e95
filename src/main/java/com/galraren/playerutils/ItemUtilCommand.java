/*
 * Provides inventory conveniences for players: repairing the held item or every item in the
 * inventory, opening the player's ender chest or a portable workbench, wearing the held item as a
 * hat, and renaming the held item with colour codes. A single onCommand refuses non-players and
 * then switches on the registered command name. Both repair commands share repair(), which clears
 * damage only on items whose meta is Damageable. The hat and rename commands first refuse an empty
 * main hand.
 */
package com.galraren.playerutils;

import org.bukkit.ChatColor;
import org.bukkit.Material;
import org.bukkit.command.Command;
import org.bukkit.command.CommandExecutor;
import org.bukkit.command.CommandSender;
import org.bukkit.entity.Player;
import org.bukkit.inventory.ItemStack;
import org.bukkit.inventory.PlayerInventory;
import org.bukkit.inventory.meta.Damageable;
import org.bukkit.inventory.meta.ItemMeta;

/**
 * 物品工具：/repair、/repairall、/enderchest（ec）、/craft（wb）、/hat、/rename。
 * 同一個 executor 依指令名稱分流。
 */
public class ItemUtilCommand implements CommandExecutor {

    @Override
    public boolean onCommand(CommandSender sender, Command command, String label, String[] args) {
        // Every command here acts on the sender's own inventory, so the console is refused up
        // front.
        if (!(sender instanceof Player player)) {
            sender.sendMessage(Messages.ONLY_PLAYER);
            return true;
        }

        // getName returns the registered name rather than the typed alias, so the "ec" and "wb"
        // labels match only when they are registered as commands under those names.
        switch (command.getName().toLowerCase()) {
            case "repair":            return handleRepair(player);
            case "repairall":         return handleRepairAll(player);
            case "enderchest", "ec":  return handleEnderChest(player);
            case "craft", "wb":       return handleCraft(player);
            case "hat":               return handleHat(player);
            case "rename":            return handleRename(player, args);
        }
        // Returning false makes Bukkit show the usage text.
        return false;
    }

    // ===== /repair =====

    private boolean handleRepair(Player player) {
        // Only the main hand is checked; the offhand is left alone.
        if (repair(player.getInventory().getItemInMainHand())) {
            player.sendMessage(Messages.ITEM_REPAIRED_HELD);
        } else {
            player.sendMessage(Messages.NOTHING_TO_REPAIR);
        }
        return true;
    }

    // ===== /repairall（含盔甲欄）=====

    private boolean handleRepairAll(Player player) {
        int count = 0;
        // getContents includes the armour and offhand slots, so a damaged worn helmet plus a
        // damaged held pickaxe counts as 2.
        for (ItemStack item : player.getInventory().getContents()) {
            if (repair(item)) count++;
        }
        player.sendMessage(count > 0
                ? ChatColor.GREEN + "已修復 " + count + " 件物品。"
                : Messages.NOTHING_TO_REPAIR);
        return true;
    }

    /** 有耐久損耗就修好並回傳 true；空格、空氣與無耐久物品回傳 false */
    private boolean repair(ItemStack item) {
        // Empty slots in the getContents array are null.
        if (item == null) return false;
        // getItemMeta is null for air, and instanceof is false for null.
        ItemMeta meta = item.getItemMeta();
        // Items without durability, and undamaged ones, are skipped and do not add to the count.
        if (!(meta instanceof Damageable damageable) || !damageable.hasDamage()) return false;
        damageable.setDamage(0);
        // getItemMeta returns a copy, so the change only takes effect once it is written back.
        item.setItemMeta(meta);
        return true;
    }

    // ===== /enderchest /ec =====

    private boolean handleEnderChest(Player player) {
        // This is the player's live ender chest inventory, so anything moved in the open view is
        // stored immediately.
        player.openInventory(player.getEnderChest());
        return true;
    }

    // ===== /craft /wb =====

    private boolean handleCraft(Player player) {
        // A null location with force = true opens a workbench without a crafting table block.
        player.openWorkbench(null, true);
        return true;
    }

    // ===== /hat =====

    private boolean handleHat(Player player) {
        PlayerInventory inv = player.getInventory();
        ItemStack hand = inv.getItemInMainHand();
        // getItemInMainHand reports an empty hand as AIR rather than null.
        if (hand.getType() == Material.AIR) {
            player.sendMessage(ChatColor.RED + "請先把物品拿在手上。");
            return true;
        }
        // 手上與頭上的物品互換；頭上原本沒東西時手會變空
        ItemStack head = inv.getHelmet();
        // setHelmet accepts any item, not only armour.
        inv.setHelmet(hand);
        inv.setItemInMainHand(head);
        player.sendMessage(ChatColor.GREEN + "已把手上的物品戴到頭上。");
        return true;
    }

    // ===== /rename <名稱...> =====

    private boolean handleRename(Player player, String[] args) {
        // At least one word is needed; every argument becomes part of the name.
        if (args.length < 1) {
            player.sendMessage(ChatColor.RED + "用法：/rename <名稱>");
            return true;
        }
        ItemStack item = player.getInventory().getItemInMainHand();
        if (item.getType() == Material.AIR) {
            player.sendMessage(ChatColor.RED + "請先把物品拿在手上。");
            return true;
        }
        // The hand was checked not to be air, so the meta is expected to be present.
        ItemMeta meta = item.getItemMeta();
        // Arguments are joined with single spaces before colour translation, so "/rename &aBest
        // Sword" becomes "§aBest Sword".
        meta.setDisplayName(ChatColor.translateAlternateColorCodes('&', String.join(" ", args)));
        item.setItemMeta(meta);
        player.sendMessage(ChatColor.GREEN + "物品已改名。");
        return true;
    }
}
