/*
 * Checks the info commands through Console.run: the /uptime format, /ping for oneself, for others
 * and from the console, the admin-only /whois, and /rules read from config.yml or reported as
 * unset.
 */
package com.galraren.playerutils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class InfoCommandTest {

    @TempDir
    Path dir;

    @Test
    void uptimeCountsFromTheStart() throws Exception {
        String out = Console.run(dir, "join A", "A /uptime");
        // The pattern fixes days and hours at 0 but accepts any minutes and seconds.
        assertTrue(out.matches("(?s)A: §a伺服器已運行 0 天 0 小時 \\d+ 分 \\d+ 秒。\n"), out);
    }

    @Test
    void pingShowsOwnOthersOrRefuses() throws Exception {
        // The number after each join sets that player's latency in the output, and lowercase "bob"
        // still finds Bob.
        String out = Console.run(dir, "join A 35", "join Bob 120", "A /ping", "A /ping bob", "A /ping Zed",
                "console /ping", "tab A /ping b");
        assertTrue(out.contains("A: §a你的延遲：35 ms\nA: §aBob 的延遲：120 ms\nA: §c該玩家不在線上。\n"
                + "console: §c只有玩家可以使用這個指令。\nA tab [Bob]"), out);
    }

    @Test
    void whoisIsForAdminsOnly() throws Exception {
        String out = Console.run(dir, "join A", "join B", "move B 3.5 70 -2.5", "gamemode B creative",
                "A /whois B", "perm A playerutils.admin", "A /whois", "A /whois B");
        assertTrue(out.contains("A: §c你沒有權限使用這個指令。\nA: §c用法：/whois <玩家>\nA: §6玩家：§fB\n"), out);
        // The position (3.5, 70, -2.5) shows as block coordinates 3, 70, -3.
        assertTrue(out.contains("位置：§fworld 3, 70, -3\nA: §6遊戲模式：§fCREATIVE"), out);
    }

    @Test
    void rulesComeFromConfigOrSayNoneAreSet() throws Exception {
        String out = Console.run(dir, "join A", "A /rules");
        assertTrue(out.startsWith("A: §e1. §f"), out);
        // The first run created plugins/PlayerUtils/config.yml, which is overwritten here with an
        // empty rules list.
        Files.writeString(dir.resolve("plugins/PlayerUtils/config.yml"), "rules: []\n");
        assertTrue(Console.run(dir, "join A", "A /rules").contains("A: §e伺服器尚未設定規則。"));
    }
}
