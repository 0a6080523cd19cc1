/*
 * Drives a single-player test host with text commands and reads the player's HOME snapshots from
 * storage to check the Living Dex reward and snapshot deletion. Each test builds its own host
 * under its own player name. A dex-complete player who runs "use" gets one level-50 Magearna with
 * the original-color aspect. A second "use" after releasing it gives nothing, and a Magearna given
 * beforehand also blocks the reward. Deleting goes through a request packet, and a host command
 * run afterwards shows the release message, or an error for an unknown id.
 */
package cobblemon.home.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.home.CobblemonHome;
import cobblemon.home.TestWorld;
import cobblemon.home.storage.PokemonSnapshot;

import host.Host;

import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** The Living Dex reward and deleting a snapshot, as the server answers the client. */
class LivingDexRewardTest {

    /**
     * Copies the list so that the assertions see storage as it was at this call, and later changes
     * cannot alter it.
     */
    private static List<PokemonSnapshot> stored(Host host) {
        return List.copyOf(CobblemonHome.getStorage().getPlayerSnapshots(host.player().method_5667()));
    }

    private static Host withCompleteDex(String playerName) {
        Host host = TestWorld.singlePlayer(playerName);
        host.run("op 2");
        host.run("/home dex complete");
        return host;
    }

    @Test
    void aCompleteDexEarnsOneOriginalColorMagearnaInHome() {
        Host host = withCompleteDex("Champion");
        String answer = host.run("use");

        assertTrue(answer.contains("Living Dex Complete!") && answer.contains("Original Color Magearna has been sent to your HOME!"), answer);
        PokemonSnapshot magearna = stored(host).get(0);
        assertEquals("Magearna", magearna.getSpeciesName());
        assertEquals(50, magearna.getLevel());
        assertTrue(magearna.getPokemonData().get("Aspects").toString().contains("original-color"));
        assertTrue(host.run("screen").contains("Magearna"));
    }

    @Test
    void theRewardIsNeverGivenTwice() {
        Host host = withCompleteDex("Twice");
        host.run("use");
        // Releasing the reward first empties HOME, so the second "use" can only pass if the claim
        // is remembered apart from holding a Magearna.
        RequestDeletePacket.send(stored(host).get(0).getPokemonUuid());
        host.runTasks();
        assertTrue(stored(host).isEmpty());

        assertFalse(host.run("use").contains("Living Dex Complete!"));
        assertTrue(stored(host).isEmpty());
    }

    @Test
    void aMagearnaAlreadyHeldSkipsTheReward() {
        Host host = withCompleteDex("Holder");
        host.run("give magearna");

        assertFalse(host.run("use").contains("Living Dex Complete!"));
        assertTrue(stored(host).isEmpty());
        // Holding a Magearna still counts the reward as claimed, even though no snapshot was
        // added.
        assertTrue(host.run("/home dex status").contains("claimed"));
    }

    @Test
    void deletingASnapshotRemovesItAndReopensTheScreen() {
        Host host = TestWorld.singlePlayer("Releaser");
        host.run("give pikachu");
        host.run("give eevee");
        host.run("use");
        host.run("click 420 110");
        host.run("click 456 110");
        // Two snapshots exist, so Pikachu is picked by species name rather than by its position in
        // the list.
        PokemonSnapshot pikachu = stored(host).stream().filter(s -> s.getSpeciesName().equals("Pikachu")).findFirst().orElseThrow();

        RequestDeletePacket.send(pikachu.getPokemonUuid());
        String answer = host.run("screen");
        assertTrue(answer.contains("Pikachu was released from HOME."), answer);
        // The release message also names Pikachu, so this check looks for the name ending a line,
        // as a listed entry would.
        assertFalse(answer.contains("Pikachu\n"), answer);
        assertEquals(1, stored(host).size());

        // A random UUID matches no stored snapshot, so the answer must be the not-found message.
        RequestDeletePacket.send(UUID.randomUUID());
        assertTrue(host.run("screen").contains("Snapshot not found!"));
    }
}
