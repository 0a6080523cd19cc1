package cobblemon.home;

import host.Host;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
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
            // Reverse order lists every path after the paths inside it, so each folder is already
            // empty when Files.delete reaches it.
            for (Path path : paths.sorted(Comparator.reverseOrder()).toList()) {
                Files.delete(path);
            }
        } catch (IOException e) {
            // Rethrown unchecked so the test helpers need no throws clause.
            throw new UncheckedIOException(e);
        }
    }

    /** Runs the host's launcher in its own process, as a player starting the game again would. */
    public static String playInANewGame(File folder, String... lines) throws Exception {
        // A separate JVM on the same class path, started in the given folder, so it shares nothing
        // with this test but the files it writes there.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
            "-cp", System.getProperty("java.class.path"), "host.Main")
            .directory(folder).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        try (OutputStream in = game.getOutputStream()) {
            // The trailing quit ends the launcher after the given lines. Closing the stream tells
            // it no more input follows.
            in.write((String.join("\n", lines) + "\nquit\n").getBytes(StandardCharsets.UTF_8));
        }
        // Output is read to the end before waitFor, so a full output pipe cannot block the game
        // from exiting.
        String out = new String(game.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        if (game.waitFor() != 0) {
            throw new IllegalStateException("The game ended with " + game.exitValue() + ":\n" + out);
        }
        return out;
    }
}
