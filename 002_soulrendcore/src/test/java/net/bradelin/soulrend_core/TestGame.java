package net.bradelin.soulrend_core;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;

import host.GameHost;

/** Loads the mod in the stand-in host the way the launcher does, in a fresh game folder (one per test JVM). */
final class TestGame {
    private TestGame() {
    }

    static Path newGameDir() throws IOException {
        Path dir = Files.createTempDirectory("soulrend-game");
        System.setProperty("soulrend.gameDir", dir.toString());
        return dir;
    }

    static GameHost start() {
        GameHost host = GameHost.loadMod();
        host.startServer();
        return host;
    }
}
