/*
 * Starts StandInServer in the given directory, runs each console line in order, stops the server
 * and returns everything printed as one UTF-8 string.
 */
package com.galraren.playerutils;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Path;

import standin.StandInServer;

/**
 * 測試用：在替身伺服器裡啟動外掛（工作目錄為 dir），依序執行主控台行，關閉後回傳所有輸出。
 */
final class Console {

    private Console() {
    }

    static String run(Path dir, String... lines) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The stream is UTF-8 with auto-flush, so the Chinese messages decode intact in the
        // returned string.
        StandInServer server = new StandInServer(dir.toFile(), new PrintStream(bytes, true, StandardCharsets.UTF_8));
        for (String line : lines) {
            server.execute(line);
        }
        // Stopping before reading includes any output printed during shutdown.
        server.stop();
        return bytes.toString(StandardCharsets.UTF_8);
    }
}
