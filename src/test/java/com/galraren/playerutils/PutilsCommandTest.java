/*
 * Checks /putils by running scripted sessions through Console.run in a fresh temporary folder and
 * matching the printed transcript of what each sender is shown; a second run on the same folder
 * starts from the files the first one left.
 */
package com.galraren.playerutils;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class PutilsCommandTest {

    @TempDir
    Path dir;

    @Test
    void langSwitchesMessagesAndTheChoiceSurvivesARestart() throws Exception {
        String out = Console.run(dir, "join A", "join B", "B /putils lang en_US", "perm A playerutils.admin",
                "A /putils lang xx", "B /back", "A /putils lang en_US", "B /back");
        // B is refused before A holds playerutils.admin, the unknown code xx leaves the Chinese
        // messages in place, and only A's successful switch to en_US turns B's reply into English.
        assertTrue(out.startsWith("B: §c你沒有權限使用這個指令。\nA: §c找不到語系檔 lang/xx.yml。\n"
                + "B: §c沒有可以返回的位置。\nA: §a語言已切換成 en_US。\n"), out);
        assertTrue(out.endsWith("B: §cThere is no location to go back to.\n"), out);
        out = Console.run(dir, "join B", "B /putils");
        assertTrue(out.contains("B: §cYou do not have permission to use this command."), out);
    }

    @Test
    void tabOffersLangThenTheBundledCodes() throws Exception {
        String out = Console.run(dir, "join A", "tab A /putils ", "tab A /putils lang ", "tab A /putils x ");
        assertTrue(out.contains("A tab [lang]\nA tab [zh_TW, en_US]\nA tab []"), out);
    }
}
