/*
 * Checks private messaging through Console.run. The tests cover /msg and /r addressing, /ignore
 * persisting across a restart and toggling off, tab suggestions of online names, and the reply
 * failures.
 */
package com.galraren.playerutils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MessageCommandTest {

    @TempDir
    Path dir;

    @Test
    void msgAndReplyGoToTheLastSender() throws Exception {
        // /r answers whoever messaged last, so after C's message B's reply goes to C rather than
        // A.
        String out = Console.run(dir, "join A", "join B", "join C", "A /msg B hi there", "B /r yo",
                "C /msg B hey", "B /r back");
        assertTrue(out.startsWith("A: §7[我 -> B] §fhi there\nB: §7[A -> 我] §fhi there\n"
                + "B: §7[我 -> A] §fyo\nA: §7[B -> 我] §fyo\n"), out);
        assertTrue(out.endsWith("B: §7[我 -> C] §fback\nC: §7[B -> 我] §fback\n"), out);
    }

    @Test
    void ignoreBlocksMessagesAcrossARestartUntilToggledOff() throws Exception {
        String out = Console.run(dir, "join A", "join B", "B /ignore A", "A /msg B x");
        assertTrue(out.equals("B: §e已忽略 A，你不會再收到對方的私訊。\nA: §c對方已經忽略你的訊息了。\n"), out);
        // In the second run the ignore saved by the first still blocks y; a second /ignore toggles
        // it off, so z is delivered.
        out = Console.run(dir, "join A", "join B", "A /msg B y", "B /ignore A", "A /msg B z");
        assertTrue(out.equals("A: §c對方已經忽略你的訊息了。\nB: §a已取消忽略 A。\n"
                + "A: §7[我 -> B] §fz\nB: §7[A -> 我] §fz\n"), out);
    }

    @Test
    void tabOffersOnlineNamesForTheFirstArgument() throws Exception {
        // "a" matches Amy and Al, and "B" matches bob regardless of case; a trailing space asks
        // about the second argument and gets nothing.
        String out = Console.run(dir, "join Amy", "join bob", "join Al", "tab Amy /msg a", "tab Amy /msg B",
                "tab Amy /msg Al ");
        assertTrue(out.equals("Amy tab [Amy, Al]\nAmy tab [bob]\nAmy tab []\n"), out);
    }

    @Test
    void replyFailsWithNoTargetAnIgnoringTargetOrOneWhoLeft() throws Exception {
        // A has no one to reply to; B's reply is blocked by A's ignore, then fails after A quits,
        // and /msg to the offline A reports the player as not found.
        String out = Console.run(dir, "join A", "join B", "A /msg B hi", "A /r again", "A /ignore B",
                "B /r hey", "quit A", "B /r hey", "B /msg A x");
        assertTrue(out.endsWith("A: §c目前沒有可以回覆的對象。\nA: §e已忽略 B，你不會再收到對方的私訊。\n"
                + "B: §c對方已經忽略你的訊息了。\nB: §c對方已經離線了。\nB: §c找不到玩家『A』。\n"), out);
    }
}
