/*
 * Checks what the Fabric entry point registers once the host loads the mod: the terminal block and
 * its block item, the creative tab holding only that item, the counts of client-to-server and
 * server-to-client payload types, the block's render layer and the /home command. It then fires
 * the server-start event for a second save with the same seed and expects a different current
 * world UUID. The last two tests check that using the terminal opens HomeScreen, and that it is
 * refused during a battle.
 */
package cobblemon.home.fabric;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.home.CobblemonHome;
import cobblemon.home.TestWorld;
import cobblemon.home.block.HomeStorageBlock;

import host.Host;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import org.junit.jupiter.api.Test;

class FabricStartTest {

    @Test
    void loadingThroughFabricModJsonRegistersContentPayloadsAndTheCommand() {
        Host host = TestWorld.singlePlayer("Loader");
        // Block, item and tab are looked up by id in the registries, so the test depends only on
        // what was registered, not on the mod's own fields.
        class_2960 terminal = class_2960.method_60655("cobblemon_home", "home_storage_terminal");

        assertInstanceOf(HomeStorageBlock.class, class_7923.field_41175.method_10223(terminal));
        class_1792 item = class_7923.field_41178.method_10223(terminal);
        // The item must be a block item that wraps the very block registered under the same id.
        assertSame(class_7923.field_41175.method_10223(terminal), assertInstanceOf(class_1747.class, item).getBlock());
        class_1761 tab = class_7923.field_44687.method_10223(class_2960.method_60655("cobblemon_home", "home_tab"));
        assertEquals(List.of(item), tab.getDisplayItems());
        // 9 client-to-server and 6 server-to-client payload types; adding or removing a packet
        // changes these counts.
        assertEquals(9, PayloadTypeRegistry.playC2S().entries().size());
        assertEquals(6, PayloadTypeRegistry.playS2C().entries().size());
        assertSame(class_1921.method_23581(), BlockRenderLayerMap.INSTANCE.getLayer(class_7923.field_41175.method_10223(terminal)));

        String info = host.run("/home info");
        // /home info must print the world UUID that the storage currently holds.
        UUID world = CobblemonHome.getStorage().getCurrentWorldUuid();
        assertTrue(info.contains(world.toString()), info);

        long seed = host.server().method_3847(class_1937.field_25179).method_8412();
        // A second save, "Other", uses the running world's seed, and its world UUID must still
        // differ, so the UUID does not come from the seed alone.
        ServerLifecycleEvents.SERVER_STARTED.invoker().onServerStarted(new MinecraftServer(Path.of("saves", "Other"), seed, "Other", false));
        assertNotEquals(world, CobblemonHome.getStorage().getCurrentWorldUuid(), "another save with the same seed");
    }

    @Test
    void rightClickingTheTerminalShowsTheParty() {
        Host host = TestWorld.singlePlayer("Clicker");
        host.run("give pikachu level=12");
        host.run("give eevee shiny nickname=Spark level=3");
        host.run("use");

        String screen = host.run("screen");
        // "use" right-clicks the terminal, and the screen lists the party levels 12 and 3.
        assertTrue(screen.contains("Screen HomeScreen"), screen);
        assertTrue(screen.contains("Your Party") && screen.contains("Lv.12") && screen.contains("Lv.3"), screen);
    }

    @Test
    void rightClickingTheTerminalInBattleIsRefused() {
        Host host = TestWorld.singlePlayer("Battler");
        host.run("battle");

        // During a battle the refusal message is sent and no screen opens.
        assertTrue(host.run("use").contains("Cannot access HOME while in battle!"));
        assertTrue(host.run("screen").contains("No screen open"));
    }
}
