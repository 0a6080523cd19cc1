package cobblemon.home;

import host.Host;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

/** Starts the host for a test, with the default config (the tests share one working folder). */
public final class TestWorld {
    private TestWorld() {
    }

    public static Host singlePlayer(String playerName) {
        return start(null, playerName);
    }

    public static Host start(File clientGameFolder, String playerName) {
        try {
            Files.deleteIfExists(Path.of("config", "cobblemon_home.json"));
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        return new Host(clientGameFolder, playerName);
    }
}
