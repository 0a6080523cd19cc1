/*
 * Covers the cross-world transfer setting and moving snapshots between the server's HOME and a
 * client's local HOME folder. TestWorld.start with a client folder gives the dedicated-server
 * setup, while singlePlayer does not. The tests check that the setting is refused below level 3
 * and saved to config/cobblemon_home.json when allowed, and that select and transfer stay
 * unavailable in single-player. Local snapshots are made by a separate game process in the
 * "client" folder and read back from its cobblemon_home/data/<player UUID> folder.
 */
package cobblemon.home.network;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.home.CobblemonHome;
import cobblemon.home.TestWorld;
import cobblemon.home.config.ModConfig;
import cobblemon.home.network.client.RequestTransferToLocalPacket;
import cobblemon.home.network.client.UpdateConfigPacket;
import cobblemon.home.storage.PokemonSnapshot;

import com.cobblemon.mod.common.Cobblemon;

import host.Host;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import org.junit.jupiter.api.Test;

/** Config screen and cross-world transfers; "Player" is the launcher's player, whose client folder is prepared in its own game. */
class CrossWorldTest {
    /**
     * Config screen controls: the toggle row and the Done button.
     */
    private static final String TOGGLE = "click 320 90";
    private static final String DONE = "click 320 340";
    private static final Path SERVER_CONFIG = Path.of("config", "cobblemon_home.json");

    private static List<PokemonSnapshot> onServer(Host host) {
        return List.copyOf(CobblemonHome.getStorage().getPlayerSnapshots(host.player().method_5667()));
    }

    /** A client folder where the player kept Pikachu and a shiny Eevee in a single-player world of its own. */
    private static File clientWithLocalSnapshots() throws Exception {
        // The folder is wiped first, so only the two snapshots made below are present.
        File client = new File("client");
        TestWorld.delete(client.toPath());
        assertTrue(client.mkdirs());
        // The launcher's player is "Player", so these local snapshots belong to the player the
        // test starts later.
        TestWorld.playInANewGame(client, "give pikachu level=12", "give eevee shiny nickname=Spark", "use",
            "click 420 110", "click 456 110");
        return client;
    }

    private static long localFiles(File client, Host host) throws Exception {
        // One file per local snapshot, inside the folder named by the player's UUID.
        try (var files = Files.list(client.toPath().resolve("cobblemon_home/data/" + host.player().method_5667()))) {
            return files.count();
        }
    }

    @Test
    void inSinglePlayerTheConfigToggleIsSavedByDone() throws Exception {
        Host host = TestWorld.singlePlayer("Tinkerer");
        host.run("config");
        assertTrue(host.run("screen").contains("Cross-World Transfers: OFF"));

        host.run(TOGGLE);
        assertTrue(host.run("screen").contains("Cross-World Transfers: ON"));
        // The toggle shows ON at once; after Done the setting is found saved in the file and the
        // screen has closed.
        host.run(DONE);
        assertTrue(Files.readString(SERVER_CONFIG).contains("\"allowCrossWorldTransfers\": true"));
        assertTrue(host.run("screen").contains("No screen open"));
    }

    @Test
    void onADedicatedServerOnlyLevelThreeChangesTheServersSetting() throws Exception {
        Host host = TestWorld.start(new File("client"), "Admin");
        host.run("config");
        // On the dedicated setup the row reads "(Server controlled)", and a toggle by a player
        // below level 3 leaves the setting off.
        assertTrue(host.run("screen").contains("Cross-World Transfers: OFF (Server controlled)"));
        host.run(TOGGLE);
        assertFalse(ModConfig.isAllowCrossWorldTransfers());

        // After op 3 the screen is reopened, and the same click enables the setting and saves the
        // server's file.
        host.run("op 3");
        host.run("config");
        assertTrue(host.run(TOGGLE).contains("Cross-world transfers are now enabled."));
        assertTrue(Files.readString(SERVER_CONFIG).contains("\"allowCrossWorldTransfers\": true"));
    }

    @Test
    void theServerRefusesAConfigUpdateBelowLevelThree() {
        Host host = TestWorld.start(new File("client"), "Intruder");
        // A config packet sent straight to the server skips the screen; the server refuses it,
        // sends a message and writes no config file.
        ClientPacketHandler.sendToServer(new UpdateConfigPacket(true));

        assertTrue(host.run("screen").contains("You do not have permission to change this setting."));
        assertFalse(ModConfig.isAllowCrossWorldTransfers());
        assertFalse(Files.exists(SERVER_CONFIG));
    }

    @Test
    void localSnapshotsAreListedWithdrawnKeepingTheirOriginAndTransferredBack() throws Exception {
        File client = clientWithLocalSnapshots();
        Host host = TestWorld.start(client, "Player");
        // Transfers are switched on directly in the config so that local snapshots are offered.
        ModConfig.get().setAllowCrossWorldTransfers(true);
        host.run("use");
        // Hovering the first slot shows a local snapshot, marked "(Local)".
        host.run("scroll 170 110 0");
        assertTrue(host.run("screen").contains("Origin: World (Local)"));

        assertTrue(host.run("click 170 110").contains("Pikachu was withdrawn from your local HOME."));
        assertEquals("Pikachu", Cobblemon.INSTANCE.getStorage().getParty(host.player()).get(0).getSpecies().getName());
        // Two local files before the withdrawal, one after it.
        assertEquals(1, localFiles(client, host));

        host.run("click 420 110");
        PokemonSnapshot pikachu = onServer(host).get(0);
        // Once deposited on the server, Pikachu keeps origin "World", which differs from the
        // server's level name "world".
        assertEquals("World", pikachu.getOriginWorldName());
        assertEquals("world", host.server().method_27728().method_150());

        // (349, 297) enters select mode, (170, 110) selects the slot, and (398, 297) moves the
        // selection to the local HOME.
        host.run("click 349 297");
        host.run("click 170 110");
        assertTrue(host.run("click 398 297").contains("Moved 1 Pokémon to your local HOME."));
        assertTrue(onServer(host).isEmpty());
        // The moved snapshot is written as <Pokémon UUID>.json in the player's local folder.
        assertTrue(Files.exists(client.toPath().resolve("cobblemon_home/data/" + host.player().method_5667() + "/" + pikachu.getPokemonUuid() + ".json")));
    }

    @Test
    void theServerRefusesATransferWhileTheSettingIsOff() {
        Host host = TestWorld.start(new File("client"), "Mover");
        host.run("give pikachu");
        host.run("use");
        host.run("click 420 110");
        UUID stored = onServer(host).get(0).getPokemonUuid();

        // A transfer request sent directly while the setting is off is refused, and the snapshot
        // stays on the server.
        ClientPacketHandler.sendToServer(new RequestTransferToLocalPacket(List.of(stored)));
        assertTrue(host.run("screen").contains("Cross-world transfers are disabled."));
        assertEquals(1, onServer(host).size());

        // Hovering the transfer button explains why it is unavailable.
        host.run("scroll 398 297 0");
        assertTrue(host.run("screen").contains("Cross-world transfers are disabled on this server"));
    }

    @Test
    void inSinglePlayerSelectAndTransferStayDisabled() {
        Host host = TestWorld.singlePlayer("Loner");
        ModConfig.get().setAllowCrossWorldTransfers(true);
        host.run("give pikachu");
        host.run("use");
        host.run("click 420 110");

        // Hovering select shows the single-player notice, and clicking it does not enter select
        // mode, so the slot click still withdraws.
        host.run("scroll 349 297 0");
        assertTrue(host.run("screen").contains("Not available in singleplayer"));
        host.run("click 349 297");
        assertFalse(host.run("screen").contains("✓ Select"));
        assertTrue(host.run("click 170 110").contains("Pikachu was withdrawn from HOME."));
    }

    @Test
    void withoutTheClientsAnswerTheScreenOpensWithTheServersDataAfterTheWait() throws Exception {
        Host host = TestWorld.start(new File("client"), "Silent");
        ModConfig.get().setAllowCrossWorldTransfers(true);
        // The sender drops every packet, so the client's answer never reaches the server.
        ClientPacketHandler.setPacketSender(packet -> { });
        host.run("use");
        // The screen waits for that answer, so nothing opens at once.
        assertTrue(host.run("screen").contains("No screen open"));

        // After 2.5 seconds the server opens the screen anyway, using only its own data.
        Thread.sleep(2500);
        assertTrue(host.run("screen").contains("Screen HomeScreen"));
    }
}
