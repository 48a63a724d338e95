/*
 * Checks the home commands through Console.run: the home limit and replacing an existing home,
 * teleporting to a saved home after a restart, and deletion together with the /homes listing and
 * tab completion.
 */
package com.galraren.playerutils;

import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HomeCommandTest {

    @TempDir
    Path dir;

    @Test
    void sethomeStopsAtTheLimitButMayReplace() throws Exception {
        // home, b and c reach the default limit of 3, so d is refused, while setting b again is
        // accepted because b already exists.
        String out = Console.run(dir, "join A", "A /sethome", "A /sethome b", "A /sethome c",
                "A /sethome d", "A /sethome b");
        assertTrue(out.contains("A: §c你最多只能設定 3 個家。"), out);
        assertTrue(out.endsWith("A: §a已設定家『b』。\n"), out);
    }

    @Test
    void homeTeleportsBackAndHomesSurviveARestart() throws Exception {
        Console.run(dir, "join A", "move A 5 70 -3", "A /sethome base");
        // A second run on the same directory reads the homes saved to homes.yml by the first.
        String out = Console.run(dir, "join A", "A /homes", "A /home base", "A /home nope");
        assertTrue(out.contains("A: §a你的家：base"), out);
        assertTrue(out.contains("A teleport world 5.0 70.0 -3.0\nA: §a已傳送回家。"), out);
        assertTrue(out.contains("A: §c找不到名為『nope』的家。"), out);
    }

    @Test
    void delhomeRemovesOneAndNeedsAName() throws Exception {
        String out = Console.run(dir, "join A", "A /sethome a", "A /sethome b", "A /delhome",
                "A /delhome a", "A /delhome a", "A /homes", "tab A /home ");
        assertTrue(out.contains("A: §c用法：/delhome <名稱>"), out);
        assertTrue(out.contains("A: §a已刪除家『a』。\nA: §c找不到名為『a』的家。\nA: §a你的家：b\nA tab [b]"), out);
        // After deleting a, the listing must not still show both names.
        assertFalse(out.contains("a、b"), out);
    }
}
