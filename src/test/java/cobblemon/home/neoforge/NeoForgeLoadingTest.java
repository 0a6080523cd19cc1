/*
 * Runs the same loading checks through the NeoForge mod class on a NeoForgeHost, where
 * registration goes through deferred holders and PayloadRegistrar instead of Fabric's registries.
 * TestWorld.fresh is called by hand here because TestWorld.start builds a Fabric Host. The second
 * test sends deposit and withdraw packets through ModNetworking.HANDLER and calls runTasks after
 * each send, so the queued server work runs before the assertions.
 */
package cobblemon.home.neoforge;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import cobblemon.home.CobblemonHome;
import cobblemon.home.TestWorld;
import cobblemon.home.block.HomeStorageBlock;
import cobblemon.home.client.HomeScreen;
import cobblemon.home.network.ModNetworking;
import cobblemon.home.network.client.RequestDepositPacket;
import cobblemon.home.network.client.RequestWithdrawPacket;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import host.NeoForgeHost;

import java.nio.file.Path;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1921;
import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_4696;
import net.minecraft.class_310;
import net.minecraft.class_7923;
import net.minecraft.server.MinecraftServer;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import org.junit.jupiter.api.Test;

class NeoForgeLoadingTest {

    @Test
    void loadingThroughTheModClassRegistersContentAndPayloadHandlers() {
        TestWorld.fresh();
        NeoForgeHost host = new NeoForgeHost(null, "NeoLoader");
        class_2960 terminal = class_2960.method_60655("cobblemon_home", "home_storage_terminal");

        assertInstanceOf(HomeStorageBlock.class, class_7923.field_41175.method_10223(terminal));
        // The deferred holder must resolve to the exact block the registry holds under the id.
        assertSame(CobblemonHomeNeoForge.HOME_STORAGE_BLOCK.get(), class_7923.field_41175.method_10223(terminal));
        class_1792 item = class_7923.field_41178.method_10223(terminal);
        assertSame(class_7923.field_41175.method_10223(terminal), assertInstanceOf(class_1747.class, item).getBlock());
        class_1761 tab = class_7923.field_44687.method_10223(class_2960.method_60655("cobblemon_home", "home_tab"));
        assertEquals(List.of(item), tab.getDisplayItems());
        // The same counts as on Fabric: 9 payload types to the server and 6 to the client.
        assertEquals(9, PayloadRegistrar.TO_SERVER.size());
        assertEquals(6, PayloadRegistrar.TO_CLIENT.size());
        // This layer lookup is the counterpart of the BlockRenderLayerMap check in
        // FabricStartTest.
        assertSame(class_1921.method_23581(), class_4696.getRenderLayer(class_7923.field_41175.method_10223(terminal)));

        UUID world = CobblemonHome.getStorage().getCurrentWorldUuid();
        long seed = host.server().method_3847(class_1937.field_25179).method_8412();
        // Posting ServerStartedEvent for a second save with the same seed must give a new world
        // UUID, as on Fabric.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(new MinecraftServer(Path.of("saves", "Other"), seed, "Other", false)));
        assertNotEquals(world, CobblemonHome.getStorage().getCurrentWorldUuid(), "another save with the same seed");
    }

    @Test
    void depositThenWithdrawGoesThroughPacketDistributor() {
        TestWorld.fresh();
        NeoForgeHost host = new NeoForgeHost(null, "NeoDepositor");
        host.run("give pikachu level=5");
        host.run("use");
        // "use" must have opened HomeScreen on the client before any packet is sent from it.
        assertInstanceOf(HomeScreen.class, class_310.method_1551().field_1755);
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(host.player());
        UUID pikachu = party.get(0).getUuid();
        UUID owner = host.player().method_5667();

        // The deposit names party slot 0 by index, and runTasks lets the server handle it before
        // the checks.
        ModNetworking.HANDLER.sendToServer(new RequestDepositPacket(0));
        host.runTasks();
        assertNull(party.get(0));
        assertTrue(CobblemonHome.getStorage().getPlayerSnapshots(owner).stream().anyMatch(s -> s.getPokemonUuid().equals(pikachu)));

        // The withdrawal names the Pokémon by its UUID rather than by a slot.
        ModNetworking.HANDLER.sendToServer(new RequestWithdrawPacket(pikachu));
        host.runTasks();
        Pokemon back = party.get(0);
        // The same UUID and level 5, with no snapshot left, show the Pokémon came back whole.
        assertEquals(pikachu, back.getUuid());
        assertEquals(5, back.getLevel());
        assertTrue(CobblemonHome.getStorage().getPlayerSnapshots(owner).isEmpty());
    }
}
