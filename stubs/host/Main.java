// Stand-in for the game's launcher (not the real game): starts the host, single-player or with a client game folder, and reads typed lines.
package host;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public final class Main {
    private Main() {
    }

    public static void main(String[] args) throws Exception {
        boolean neoForge = args.length > 0 && args[0].equals("--neoforge");
        String folder = args.length > (neoForge ? 1 : 0) ? args[neoForge ? 1 : 0] : "";
        File clientFolder = folder.isBlank() ? null : new File(folder);
        Host host = new Host(clientFolder, "Player");
        System.out.println("Joined as " + host.playerName() + (clientFolder == null ? " (single-player)" : " (dedicated server)"));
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
