// Stand-in for the game's launcher (not the real game): starts the host, single-player or with a client game folder, and reads typed lines.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        List<String> words = new ArrayList<>(Arrays.asList(String.join(" ", args).trim().split("\\s+")));
        words.remove("");
        boolean neoForge = words.remove("--neoforge");
        File clientFolder = words.isEmpty() ? null : new File(words.get(0));
        Host host = neoForge ? new NeoForgeHost(clientFolder, "Player") : new Host(clientFolder, "Player");
        System.out.println("Joined as " + host.playerName() + (clientFolder == null ? " (single-player" : " (dedicated server") + (neoForge ? ", NeoForge)" : ", Fabric)"));
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) {
                continue;
            }
            System.out.println("> " + line);
            System.out.print(host.run(line));
            System.out.flush();
            if (line.strip().equals("quit")) {
                break;
            }
        }
        System.exit(0);
    }
}
