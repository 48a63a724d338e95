/*
 * Exercises /back and /dback end to end through Console.run, checking the teleports and messages
 * in the captured output. The tests cover a cooldown shared by both commands, failed lookups that
 * start no cooldown, and /back recording the spot it leaves so that a second /back returns there.
 */
package com.galraren.playerutils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class BackCommandTest {

    /**
     * A fresh directory per test serves as the server's working directory, so config.yml goes
     * under plugins/PlayerUtils.
     */
    @TempDir
    Path dir;

    @Test
    void backAfterATeleportAndDbackAfterADeathShareOneCooldown() throws Exception {
        Files.createDirectories(dir.resolve("plugins/PlayerUtils"));
        Files.writeString(dir.resolve("plugins/PlayerUtils/config.yml"), "back:\n  cooldown-seconds: 1\n");
        // A leaves (5, 70, -3) through /tpa, so /back returns there; /dback straight after is
        // refused by the shared one-second cooldown; after the wait, A dies at (1, 2, 3), /dback
        // returns there, and /back is now the refused one.
        String out = Console.run(dir, "join A", "join B", "move A 5 70 -3", "A /tpa B", "B /tpaccept", "A /back",
                "A /dback", "wait 1", "move A 1 2 3", "die A", "move A 9 9 9", "A /dback", "A /back");
        assertTrue(out.endsWith("A teleport world 5.0 70.0 -3.0\nA: §a已返回上一個位置。\nA: §c請再等待 1 秒。\n"
                + "A teleport world 1.0 2.0 3.0\nA: §a已返回死亡位置。\nA: §c請再等待 1 秒。\n"), out);
    }

    @Test
    void failedLookupsStartNoCooldown() throws Exception {
        // With no prior teleport or death, both lookups fail, yet the later /back still succeeds,
        // showing the failures set no cooldown.
        String out = Console.run(dir, "join A", "join B", "A /back", "A /dback", "move A 5 70 -3", "A /tpa B",
                "B /tpaccept", "A /back");
        assertTrue(out.startsWith("A: §c沒有可以返回的位置。\nA: §c沒有死亡位置的紀錄。\n"), out);
        assertTrue(out.endsWith("A teleport world 5.0 70.0 -3.0\nA: §a已返回上一個位置。\n"), out);
    }

    @Test
    void backItselfIsRecordedSoASecondBackReturns() throws Exception {
        Files.createDirectories(dir.resolve("plugins/PlayerUtils"));
        Files.writeString(dir.resolve("plugins/PlayerUtils/config.yml"), "back:\n  cooldown-seconds: 0\n");
        // A cooldown of 0 allows two back-to-back uses; the second lands at B's spot (7, 64, 7)
        // because the first /back recorded where A stood.
        String out = Console.run(dir, "join A", "join B", "move B 7 64 7", "move A 5 70 -3", "A /tpa B",
                "B /tpaccept", "A /back", "A /back");
        assertTrue(out.endsWith("A teleport world 5.0 70.0 -3.0\nA: §a已返回上一個位置。\n"
                + "A teleport world 7.0 64.0 7.0\nA: §a已返回上一個位置。\n"), out);
    }
}
