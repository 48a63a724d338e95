/*
 * Checks the /backpack command through Console.run: that contents persist across a restart, how
 * the size comes from permissions, refusal in a disallowed game mode, and the admin-only open and
 * clear of another player's backpack. Two Console.run calls on the same directory act as a server
 * restart reading the saved data. Expected lines show the inventory title, the slot count and the
 * filled slots.
 */
package com.galraren.playerutils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackpackCommandTest {

    @TempDir
    Path dir;

    @Test
    void anItemPutInIsThereAfterARestart() throws Exception {
        // The first run only opens, fills slot 3 and closes; the asserted output shows the open
        // and close sounds and an empty view.
        String out = Console.run(dir, "join A", "A /backpack", "put A 3 DIAMOND 5", "close A");
        assertTrue(out.equals("A inventory §b背包 (9) []\nA sound BLOCK_SHULKER_BOX_OPEN\n"
                + "A sound BLOCK_SHULKER_BOX_CLOSE\n"), out);
        out = Console.run(dir, "join A", "A /backpack");
        // After the restart the same slot still holds 5 diamonds.
        assertTrue(out.startsWith("A inventory §b背包 (9) [3=DIAMOND x5]\n"), out);
    }

    @Test
    void theLargestSizePermissionWinsElseOneRow() throws Exception {
        // With size permissions of 2 and 5 rows, the larger wins: 5 rows of 9 gives 45 slots,
        // while B, with no size permission, gets one row of 9.
        String out = Console.run(dir, "join A", "join B", "perm A playerutils.backpack.size.2",
                "perm A playerutils.backpack.size.5", "A /backpack", "B /backpack");
        assertTrue(out.contains("A inventory §b背包 (45) []"), out);
        assertTrue(out.contains("B inventory §b背包 (9) []"), out);
    }

    @Test
    void aGameModeNotAllowedIsRefused() throws Exception {
        Files.createDirectories(dir.resolve("plugins/PlayerUtils"));
        // Only SURVIVAL is allowed, so the CREATIVE attempt is refused and the SURVIVAL attempt
        // opens.
        Files.writeString(dir.resolve("plugins/PlayerUtils/config.yml"), "backpack:\n  allowed-gamemodes: [SURVIVAL]\n");
        String out = Console.run(dir, "join A", "gamemode A CREATIVE", "A /backpack", "gamemode A SURVIVAL",
                "A /backpack");
        assertTrue(out.startsWith("A: §c目前的遊戲模式無法開啟背包。\nA inventory §b背包 (9) []\n"), out);
    }

    @Test
    void onlyAnAdminOpensAnotherPlayersBackpack() throws Exception {
        // B, who is not an admin, is refused when opening A's backpack; A, once made admin, sees
        // the stone B saved.
        String out = Console.run(dir, "join A", "join B", "B /backpack", "put B 0 STONE", "close B",
                "B /backpack open A", "perm A playerutils.admin", "A /backpack open B");
        assertTrue(out.contains("B: §c你沒有權限使用這個指令。\nA inventory §bB 的背包 (9) [0=STONE x1]\n"), out);
    }

    @Test
    void clearEmptiesYourOwnOrAsAdminSomeoneElses() throws Exception {
        String out = Console.run(dir, "join A", "join B", "A /backpack", "put A 0 STONE", "close A",
                "B /backpack", "put B 0 DIRT", "close B", "A /backpack clear", "A /backpack clear B",
                "perm A playerutils.admin", "A /backpack clear B", "A /backpack", "B /backpack");
        // A clears only A's own backpack first; clearing B's is refused until A holds the admin
        // permission, and then B is told who cleared it.
        assertTrue(out.contains("A: §a你的背包已清空。\nA: §c你沒有權限使用這個指令。\nA: §aB 的背包已被清空。\n"
                + "B: §c你的背包已被 A 清空。\nA inventory §b背包 (9) []"), out);
        assertTrue(out.contains("B inventory §b背包 (9) []"), out);
    }

    @Test
    void anOfflineOwnersSizeComesFromTheSavedFile() throws Exception {
        // B's 3-row size (27 slots) is fixed in this first run, so the admin in the next run,
        // where B never joins, must get it from the saved file.
        Console.run(dir, "join B", "perm B playerutils.backpack.size.3", "B /backpack", "put B 20 DIAMOND",
                "close B");
        String out = Console.run(dir, "join A", "perm A playerutils.admin", "A /backpack open B");
        assertTrue(out.startsWith("A inventory §bB 的背包 (27) [20=DIAMOND x1]\n"), out);
    }
}
