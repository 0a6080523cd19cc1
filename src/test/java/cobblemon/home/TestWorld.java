package cobblemon.home;

import host.Host;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;

/** Starts the host for a test in a fresh world with the default config (the tests share one working folder). */
public final class TestWorld {
    private TestWorld() {
    }

    public static Host singlePlayer(String playerName) {
        return start(null, playerName);
    }

    public static Host start(File clientGameFolder, String playerName) {
        fresh();
        return new Host(clientGameFolder, playerName);
    }

    /** Removes what earlier tests left in the working folder. */
    public static void fresh() {
        for (String folder : new String[] {"cobblemon_home", "config", "saves", "world"}) {
            delete(Path.of(folder));
        }
    }

    public static void delete(Path folder) {
        if (!Files.exists(folder)) {
            return;
        }
        try (var paths = Files.walk(folder)) {
            for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(path);
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
