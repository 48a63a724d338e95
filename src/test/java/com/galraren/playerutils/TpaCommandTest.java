/*
 * Checks the teleport-request commands and the admin /tphere and /tpo through scripted Console.run
 * sessions, matching the printed transcript of messages, sounds and teleports. Tests that need
 * other settings write plugins/PlayerUtils/config.yml before the run, and wait lines let timeouts,
 * warmups and cooldowns pass. One test runs a second session on the same folder to see what was
 * kept.
 */
package com.galraren.playerutils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class TpaCommandTest {

    /**
     * A one-second warmup before an accepted request teleports, shared by the two warmup tests.
     */
    private static final String WARMUP = "tpa:\n  teleport-warmup-enabled: true\n  teleport-warmup-seconds: 1\n";

    @TempDir
    Path dir;

    @Test
    void acceptDenyCancelAndToggle() throws Exception {
        String out = Console.run(dir, "join A", "join B", "join C", "move B 7 64 7", "A /tpa B", "B /tpaccept",
                "C /tpahere B", "B /tpdeny", "A /tpahere B", "A /tpacancel", "B /tpatoggle", "C /tpa B");
        // B's notice arrives as a chat component printed as JSON, and its click command is
        // /tpaccept A.
        assertTrue(out.startsWith("A: §a已向 B 送出傳送請求。\nB: {"), out);
        assertTrue(out.contains("\"command\":\"/tpaccept A\""), out);
        assertTrue(out.contains("B: §a你已接受 A 的傳送請求。\nA: §aB 接受了你的傳送請求。\nA teleport world 7.0 64.0 7.0"), out);
        assertTrue(out.contains("B: §c你已拒絕傳送請求。\nC sound ENTITY_VILLAGER_NO\nC: §cB 拒絕了你的傳送請求。"), out);
        assertTrue(out.contains("A: §e你已取消傳送請求。\nB: §7A 取消了他們的傳送請求。"), out);
        assertTrue(out.endsWith("B: §c你將不再收到傳送請求。\nC: §cB 目前未接受傳送請求。\n"), out);
    }

    @Test
    void anOpenRequestExpiresButAHandledOneDoesNot() throws Exception {
        Files.createDirectories(dir.resolve("plugins/PlayerUtils"));
        Files.writeString(dir.resolve("plugins/PlayerUtils/config.yml"), "tpa:\n  request-timeout-seconds: 1\n");
        String out = Console.run(dir, "join A", "join B", "join C", "A /tpa B", "C /tpa B", "B /tpdeny A",
                "wait 1", "B /tpaccept");
        // C's request to B times out after one second and both sides are told; A's was already
        // denied, so A gets no expiry line, and B's later /tpaccept finds nothing pending.
        assertTrue(out.endsWith("C: §7你傳送給 B 的請求已過期。\nB: §7來自 C 的傳送請求已過期。\n"
                + "B: §c你目前沒有任何待處理的傳送請求。\n"), out);
        assertFalse(out.contains("A: §7"), out);
    }

    @Test
    void warmupIsCancelledByAMove() throws Exception {
        Files.createDirectories(dir.resolve("plugins/PlayerUtils"));
        Files.writeString(dir.resolve("plugins/PlayerUtils/config.yml"), WARMUP);
        String out = Console.run(dir, "join A", "join B", "join C", "move B 7 64 7", "move C 3 64 3", "A /tpa B",
                "B /tpaccept", "move A 2 64 0", "wait 0.5", "C /tpahere A", "A /tpaccept", "wait 1");
        // A walks from block 0,64,0 to 2,64,0, which cancels the first countdown; C's later
        // request starts a fresh one.
        assertTrue(out.contains("A: §e將在 1 秒後傳送到 B 身邊，請不要移動！\nA: §c你移動了，傳送已取消。\n"), out);
        // The cancelled countdown's task, due halfway through the new one, must not take its turn.
        assertTrue(out.endsWith("A: §e將在 1 秒後傳送到 C 身邊，請不要移動！\nA teleport world 3.0 64.0 3.0\n"
                + "A sound ENTITY_ENDERMAN_TELEPORT\nA: §a你已被傳送。\n"), out);
    }

    @Test
    void tphereAndTpoToALocationKeptOverARestart() throws Exception {
        String out = Console.run(dir, "join A", "join C", "perm A playerutils.admin", "move A 3 64 3",
                "A /tphere C", "move C 9 65 9", "quit C", "A /tpo C");
        assertTrue(out.contains("C teleport world 3.0 64.0 3.0\nA: §a你把 C 傳送過來了。\nC: §e你被傳送到 A 身邊。"), out);
        out = Console.run(dir, "join A", "join B", "perm A playerutils.admin", "A /tpo C", "A /tpo B", "B /tpo C");
        // equals checks the whole transcript: /tpo C sends A to 9 65 9, where C stood when
        // quitting, while an online target and a sender without playerutils.admin are refused.
        assertTrue(out.equals("A teleport world 9.0 65.0 9.0\nA: §a已傳送到 C 的最後位置。\n"
                + "A: §cB 目前在線上，請改用 /tpa 或 /tpahere。\nB: §c你沒有權限使用這個指令。\n"), out);
    }

    @Test
    void warmupLandsWhereTheDestinationStoodAndIgnoresMovesInsideABlock() throws Exception {
        Files.createDirectories(dir.resolve("plugins/PlayerUtils"));
        Files.writeString(dir.resolve("plugins/PlayerUtils/config.yml"), WARMUP);
        String out = Console.run(dir, "join A", "join B", "move B 7 64 7", "B /tpahere A", "A /tpaccept",
                "move A 0.5 64.9 0.5", "move B 20 64 20", "wait 1");
        // The move to 0.5 64.9 0.5 stays in block 0,64,0, so the warmup goes on, and A lands on 7
        // 64 7, where B stood before moving to 20 64 20.
        assertTrue(out.endsWith("A teleport world 7.0 64.0 7.0\nA sound ENTITY_ENDERMAN_TELEPORT\nA: §a你已被傳送。\n"), out);
    }

    @Test
    void withoutMultipleRequestsASecondOneIsRefusedAndAnAcceptNeedsAName() throws Exception {
        Files.createDirectories(dir.resolve("plugins/PlayerUtils"));
        Files.writeString(dir.resolve("plugins/PlayerUtils/config.yml"), "tpa:\n  allow-multiple-requests: false\n");
        String out = Console.run(dir, "join A", "join B", "join C", "A /tpa B", "A /tpahere C", "C /tpa B",
                "B /tpaccept", "B /tpaccept c");
        assertTrue(out.contains("A: §c你已經有一個待處理的傳送請求，"), out);
        // With two pending requests a bare /tpaccept lists them and is refused; the lower-case
        // name c still picks C's request.
        assertTrue(out.contains("B: §c你有多個待處理的請求：A、C。請指定要處理的玩家。\nB: §a你已接受 C 的傳送請求。"), out);
    }

    @Test
    void repeatsToOnePlayerAreRefusedAndEachKindHasItsOwnCooldown() throws Exception {
        String out = Console.run(dir, "join A", "join B", "A /tpa B", "A /tpahere B", "A /tpacancel",
                "A /tpahere B", "A /tpacancel", "A /tpa B");
        // With no config.yml written, a second request to B is refused while one is open; after a
        // cancel /tpahere goes through, but the next /tpa falls inside the 30-second /tpa
        // cooldown.
        assertTrue(out.contains("A: §c你已經有一個傳送給這位玩家的請求了。\nA: §e你已取消傳送請求。\n"
                + "B: §7A 取消了他們的傳送請求。\nA: §a已向 B 送出傳送請求。"), out);
        assertTrue(out.endsWith("A: §e請等待 30 秒後再傳送新的請求。\n"), out);
    }

    @Test
    void aRequestFromSomeoneWhoLeftIsListedAsUnknownAndDropped() throws Exception {
        String out = Console.run(dir, "join A", "join B", "join C", "A /tpa B", "C /tpa B", "quit A",
                "B /tpaccept", "B /tpaccept A", "B /tpdeny C", "B /tpaccept", "B /tpaccept");
        // After A quits, its open request is listed as ? and cannot be chosen by name; denying C
        // leaves only A's, so /tpaccept reports A offline and drops it, leaving nothing pending.
        assertTrue(out.endsWith("B: §c你有多個待處理的請求：?、C。請指定要處理的玩家。\nB: §c找不到來自/送給這位玩家的請求。\n"
                + "B: §c你已拒絕傳送請求。\nC sound ENTITY_VILLAGER_NO\nC: §cB 拒絕了你的傳送請求。\n"
                + "B: §c對方已經離線了。\nB: §c你目前沒有任何待處理的傳送請求。\n"), out);
    }
}
