/*
 * Checks setting, using and auto-joining the spawn and lobby through scripted Console.run
 * sessions, writing config.yml first where a test needs a set cooldown. Teleports print as world
 * and coordinates and sounds by name, so each assertion matches that transcript. A second run on
 * the same folder shows what the first one saved.
 */
package com.galraren.playerutils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SpawnCommandTest {

    @TempDir
    Path dir;

    @Test
    void adminSetsSpawnAndLobbyAndTeleportsHaveACooldown() throws Exception {
        Files.createDirectories(dir.resolve("plugins/PlayerUtils"));
        Files.writeString(dir.resolve("plugins/PlayerUtils/config.yml"), "spawn:\n  teleport-cooldown-seconds: 1\n");
        String out = Console.run(dir, "join A", "join B", "B /setspawn", "perm A playerutils.admin",
                "move A 5 70 -3", "A /setspawn", "move A 1 2 3", "A /setlobby", "B /spawn", "B /lobby", "wait 1",
                "B /hub");
        // B has no playerutils.admin yet, so /setspawn is refused; A's spawn is then taken from
        // its position after the move, 5 70 -3.
        assertTrue(out.startsWith("B: §c你沒有權限使用這個指令。\nA sound BLOCK_NOTE_BLOCK_PLING\nA: §a重生點已設定。\n"), out);
        // B's /lobby comes straight after /spawn, inside the one-second cooldown, so it gets the
        // wait message instead of a teleport.
        assertTrue(out.contains("A: §a大廳已設定。\nB teleport world 5.0 70.0 -3.0\n"
                + "B sound ENTITY_ENDERMAN_TELEPORT\nB: §a已傳送到重生點。\nB: §c請再等待 1 秒。\n"), out);
        assertTrue(out.endsWith("B teleport world 1.0 2.0 3.0\nB sound ENTITY_ENDERMAN_TELEPORT\nB: §a已傳送到大廳。\n"), out);
    }

    @Test
    void toggleSpawnAutoTeleportsOnJoinAcrossARestart() throws Exception {
        String out = Console.run(dir, "join A", "perm A playerutils.admin", "move A 5 70 -3", "A /setspawn",
                "A /togglespawnauto", "join B");
        assertTrue(out.endsWith("A: §a已開啟登入自動傳送。\nB teleport world 5.0 70.0 -3.0\n"), out);
        // This run starts with B joining, and the auto-teleport turned on in the first run still
        // sends B to 5 70 -3; A then turns it off, so C's join moves no one.
        out = Console.run(dir, "join B", "join A", "perm A playerutils.admin", "A /togglespawnauto", "join C");
        assertTrue(out.startsWith("B teleport world 5.0 70.0 -3.0\n"), out);
        assertTrue(out.endsWith("A: §c已關閉登入自動傳送。\n"), out);
    }

    @Test
    void cooldownSparesAdminsAndAnUnsetPlaceIsReportedFirst() throws Exception {
        Files.createDirectories(dir.resolve("plugins/PlayerUtils"));
        Files.writeString(dir.resolve("plugins/PlayerUtils/config.yml"), "spawn:\n  teleport-cooldown-seconds: 60\n");
        String out = Console.run(dir, "join A", "join B", "perm A playerutils.admin", "A /setspawn", "A /spawn",
                "A /spawn", "B /spawn", "B /lobby", "console /spawn");
        // A, holding playerutils.admin, uses /spawn twice with no wait message; B's /lobby falls
        // inside the 60-second cooldown of its /spawn, yet B is told that the lobby is unset.
        assertFalse(out.contains("A: §c請再等待"), out);
        assertTrue(out.endsWith("B: §a已傳送到重生點。\nB: §c還沒有人設定過『大廳』。\n"
                + "console: §c只有玩家可以使用這個指令。\n"), out);
    }
}
