/*
 * Checks /shout and /chatcolor through Console.run. The tests cover the shout broadcast and its
 * cooldown, a colour that applies only to that player's chat until reset, tab suggestions for
 * colour names, the admin bypass of the cooldown, and refusal of unknown colours.
 */
package com.galraren.playerutils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class ChatCommandTest {

    @TempDir
    Path dir;

    @Test
    void shoutReachesEveryoneThenWaitsForItsCooldown() throws Exception {
        Files.createDirectories(dir.resolve("plugins/PlayerUtils"));
        Files.writeString(dir.resolve("plugins/PlayerUtils/config.yml"), "shout:\n  cooldown-seconds: 1\n");
        // With a one-second cooldown the second shout is refused, and after the wait the third is
        // broadcast again.
        String out = Console.run(dir, "join A", "join B", "A /shout hello all", "A /shout again", "wait 1",
                "A /shout third");
        assertTrue(out.contains("B: §6§l[喊話] §r§eA§7：§fhello all\nB sound ENTITY_EXPERIENCE_ORB_PICKUP\n"
                + "A: §c喊話冷卻中，還要等 1 秒。\n"), out);
        assertTrue(out.contains("B: §6§l[喊話] §r§eA§7：§fthird\n"), out);
    }

    @Test
    void chatcolorColoursOnlyThatPlayersChatUntilReset() throws Exception {
        // The expected output shows 紅 colouring only A's messages with §c, as seen by both
        // players, until reset returns A to plain text.
        String out = Console.run(dir, "join A", "join B", "A /chatcolor 紅", "A hi", "B hi", "A /chatcolor reset",
                "A plain");
        assertTrue(out.equals("A: §c你的聊天訊息現在會是這個顏色。\nA: <A> §chi\nB: <A> §chi\nA: <B> hi\nB: <B> hi\n"
                + "A: §a已重設回預設聊天顏色。\nA: <A> plain\nB: <A> plain\n"), out);
    }

    @Test
    void tabOffersMatchingColoursAndAlwaysReset() throws Exception {
        // A trailing space moves completion to a second argument, which gets no suggestions; reset
        // is offered whenever the typed prefix matches no colour.
        String out = Console.run(dir, "join A", "tab A /chatcolor 紅", "tab A /chatcolor x", "tab A /chatcolor 紅 ");
        assertTrue(out.equals("A tab [紅, reset]\nA tab [reset]\nA tab []\n"), out);
    }

    @Test
    void adminsShoutThroughTheCooldownAndUnknownColoursAreRefused() throws Exception {
        // A, as admin, shouts twice without waiting; B's unknown colour "red" is refused, so B's
        // chat stays plain.
        String out = Console.run(dir, "join A", "join B", "perm A playerutils.admin", "A /shout x", "A /shout y",
                "B /chatcolor red", "B hi");
        assertTrue(out.contains("B: §6§l[喊話] §r§eA§7：§fy\n"), out);
        assertTrue(out.contains("B: §c沒有這個顏色，可用："), out);
        assertTrue(out.endsWith("A: <B> hi\nB: <B> hi\n"), out);
    }
}
