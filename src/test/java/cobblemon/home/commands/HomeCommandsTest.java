/*
 * Checks the /home commands against snapshots deposited through the HOME screen. withTwoDeposited
 * uses the party-slot clicks from the screen tests and then closes the screen, so command replies
 * are read with no screen open. stored() copies the snapshot list, so later commands cannot change
 * what a test has already read. Permission levels come from the host's "op" command, and the
 * console test builds its own command source.
 */
package cobblemon.home.commands;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.home.CobblemonHome;
import cobblemon.home.storage.PokemonSnapshot;

import com.cobblemon.mod.common.Cobblemon;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import cobblemon.home.TestWorld;

import host.Host;

import java.util.List;
import java.util.stream.Collectors;

import net.minecraft.class_2168;
import net.minecraft.class_2561;
import org.junit.jupiter.api.Test;

class HomeCommandsTest {

    /** Starts a world where the player deposited Pikachu and a shiny Eevee named Spark from the HOME screen. */
    private static Host withTwoDeposited(String playerName) {
        Host host = TestWorld.singlePlayer(playerName);
        host.run("give pikachu level=12");
        host.run("give eevee shiny nickname=Spark level=3");
        host.run("use");
        // The first and second party slots, at (420, 110) and (456, 110).
        host.run("click 420 110");
        host.run("click 456 110");
        // key 256 closes the HOME screen before any command runs.
        host.run("key 256");
        return host;
    }

    private static List<PokemonSnapshot> stored(Host host) {
        return List.copyOf(CobblemonHome.getStorage().getPlayerSnapshots(host.player().method_5667()));
    }

    @Test
    void listShowsEachStoredPokemonWithItsUuidPrefix() {
        Host host = withTwoDeposited("Lister");
        String list = host.run("/home list");

        assertTrue(list.contains("Pokémon stored: 2"), list);
        assertTrue(list.contains("★ Spark (Eevee) Lv.3") && list.contains("Pikachu Lv.12"), list);
        for (PokemonSnapshot snapshot : stored(host)) {
            // Each entry shows the first 8 characters of the UUID followed by "...".
            assertTrue(list.contains("UUID: " + snapshot.getPokemonUuid().toString().substring(0, 8) + "..."), list);
        }
        assertTrue(list.contains("/home retrieve"), list);
    }

    @Test
    void retrieveByPrefixPutsThePokemonBackInTheParty() {
        Host host = withTwoDeposited("Retriever");
        PokemonSnapshot spark = stored(host).stream().filter(s -> "Spark".equals(s.getNickname())).findFirst().orElseThrow();

        // That same 8-character prefix is enough for retrieve to find its one match.
        String answer = host.run("/home retrieve " + spark.getPokemonUuid().toString().substring(0, 8));

        assertTrue(answer.contains("Spark") && answer.contains("Origin world: World"), answer);
        // The retrieved Pokémon keeps its UUID and lands in party slot 0, which the deposits left
        // empty.
        assertEquals(spark.getPokemonUuid(), Cobblemon.INSTANCE.getStorage().getParty(host.player()).get(0).getUuid());
        assertEquals(1, stored(host).size());
    }

    @Test
    void retrieveWithNoMatchOrAFullPartyKeepsTheSnapshots() {
        Host host = withTwoDeposited("Crowded");
        // "zzzz" contains no hexadecimal digit, so it can match no UUID and retrieve reports the
        // miss.
        assertTrue(host.run("/home retrieve zzzz").contains("No Pokémon in HOME matches UUID \"zzzz\""));

        // Six Magikarp fill the party, so even a real match is refused and both snapshots remain.
        for (int i = 0; i < 6; i++) {
            host.run("give magikarp");
        }
        String prefix = stored(host).get(0).getPokemonUuid().toString().substring(0, 8);
        assertTrue(host.run("/home retrieve " + prefix).contains("Your party is full"));
        assertEquals(2, stored(host).size());
    }

    @Test
    void dexStatusCompleteAndResetFollowTheRegisteredSpecies() {
        Host host = withTwoDeposited("Collector");
        String status = host.run("/home dex status");
        // 2 of 34 is 5.88%, shown to one decimal as 5.9%, and 34 − 2 leaves 32 to go.
        assertTrue(status.contains("Species registered: 2/34") && status.contains("Completion: 5.9%")
            && status.contains("32 more species"), status);

        // complete and reset both need permission level 2.
        host.run("op 2");
        assertTrue(host.run("/home dex complete").contains("Registered 34 species"));
        assertTrue(host.run("/home dex status").contains("claim your Magearna"));
        assertTrue(host.run("/home dex reset").contains("progress was reset"));
        assertTrue(host.run("/home dex status").contains("Species registered: 0/34"));
    }

    @Test
    void dexCompleteAndResetAreRefusedBelowLevelTwo() {
        Host host = TestWorld.singlePlayer("Novice");
        // Below level 2 the requirement on these subcommands fails, so brigadier reports an
        // incorrect argument; status needs no level.
        assertTrue(host.run("/home dex complete").contains("Incorrect argument for command"));
        assertTrue(host.run("/home dex reset").contains("Incorrect argument for command"));
        assertTrue(host.run("/home dex status").contains("Species registered: 0/"));
    }

    @Test
    void theConsoleGetsThePlayerOnlyError() throws CommandSyntaxException {
        Host host = TestWorld.singlePlayer("Operator");
        // A source with no entity and level 4 stands for the console, whose replies
        // getConsoleMessages collects.
        class_2168 console = new class_2168(host.server(), null, 4);
        for (String command : new String[] {"home list", "home retrieve abc", "home dex status", "home dex complete"}) {
            host.dispatcher().execute(command, console);
        }
        // Each of the four commands answers with the player-only error instead of throwing.
        assertEquals(4, console.getConsoleMessages().stream().map(class_2561::getString)
            .filter(m -> m.contains("Only a player can use this command")).collect(Collectors.toList()).size());
        // An unknown subcommand fails while parsing, before any handler runs.
        assertThrows(CommandSyntaxException.class, () -> host.dispatcher().execute("home nothing", console));
    }
}
