/*
 * Checks the item commands through Console.run. It repairs held and worn items, opens the ender
 * chest and workbench, swaps hand and helmet, and renames with colour codes. Some tests also
 * inspect the player's inventory through Bukkit after the run.
 */
package com.galraren.playerutils;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.bukkit.Bukkit;
import org.bukkit.Material;
import org.bukkit.inventory.PlayerInventory;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ItemUtilCommandTest {

    @TempDir
    Path dir;

    @Test
    void repairFixesTheHeldItemOnce() throws Exception {
        // The first and third /repair find nothing to fix; only the damaged sword in between is
        // repaired.
        String out = Console.run(dir, "join A", "A /repair", "hold A diamond_sword 1 40", "A /repair", "A /repair");
        assertTrue(out.contains("A: §c沒有需要修復的物品。\nA: §a手上的物品已修復。\nA: §c沒有需要修復的物品。"), out);
    }

    @Test
    void repairallCountsEveryDamagedItemWornOrCarried() throws Exception {
        // The damaged helmet is moved to the head with /hat before a damaged pickaxe is held, so
        // /repairall counts both, and the second call finds nothing.
        String out = Console.run(dir, "join A", "hold A iron_helmet 1 5", "A /hat", "hold A iron_pickaxe 1 9",
                "A /repairall", "A /repairall");
        assertTrue(out.contains("A: §a已修復 2 件物品。\nA: §c沒有需要修復的物品。"), out);
    }

    @Test
    void enderchestAndWorkbenchOpen() throws Exception {
        String out = Console.run(dir, "join A", "A /ec", "A /wb");
        assertTrue(out.contains("A inventory Ender Chest (27) []\nA inventory Crafting (10) []"), out);
    }

    @Test
    void hatSwapsHandAndHead() throws Exception {
        // The empty-hand /hat is refused; glass then goes on the head, and the later stone swaps
        // with it, leaving stone on the head and glass in the hand.
        String out = Console.run(dir, "join A", "A /hat", "hold A glass", "A /hat", "hold A stone", "A /hat");
        PlayerInventory inventory = Bukkit.getPlayerExact("A").getInventory();
        assertTrue(out.startsWith("A: §c請先把物品拿在手上。"), out);
        assertEquals(Material.STONE, inventory.getHelmet().getType());
        assertEquals(Material.GLASS, inventory.getItemInMainHand().getType());
    }

    @Test
    void renameTranslatesColourCodes() throws Exception {
        // Renaming before holding anything and renaming with no argument are both refused; then &a
        // is translated to §a.
        String out = Console.run(dir, "join A", "A /rename Sword", "hold A diamond_sword", "A /rename",
                "A /rename &aBest Sword");
        assertTrue(out.contains("A: §c請先把物品拿在手上。\nA: §c用法：/rename <名稱>"), out);
        assertEquals("§aBest Sword",
                Bukkit.getPlayerExact("A").getInventory().getItemInMainHand().getItemMeta().getDisplayName());
    }
}
