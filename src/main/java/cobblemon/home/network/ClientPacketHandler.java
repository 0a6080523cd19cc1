package cobblemon.home.network;

import cobblemon.home.client.ClientHomeStorage;
import cobblemon.home.client.HomeScreen;
import cobblemon.home.network.client.SyncClientSnapshotsPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.function.Consumer;

import net.minecraft.class_310;

/**
 * Client-side packet handler that receives notifications from Fabric networking.
 * This class is used to store received data so it can be displayed in the GUI.
 */
public class ClientPacketHandler {

    // Cache for received snapshots (server-based)
    private static List<HomeSnapshotData> cachedSnapshots = new ArrayList<>();

    // Cache for received party data
    private static List<PartyPokemonData> cachedPartyData = new ArrayList<>();

    // Client-side screen opener
    private static Runnable screenOpener = null;

    // Client-side packet sender
    private static Consumer<Object> packetSender = null;

    /**
     * Registers the screen opener.
     * This is called by the Fabric client module.
     */
    public static void setScreenOpener(Runnable opener) {
        screenOpener = opener;
    }

    /**
     * Registers the packet sender.
     * This is called by the Fabric client module.
     */
    public static void setPacketSender(Consumer<Object> sender) {
        packetSender = sender;
    }

    /**
     * Handles sync data packet and caches it.
     * This is called by the Fabric client module.
     */
    public static void handleSyncData(List<HomeSnapshotData> snapshots) {
        // Copies the list, so later changes by the caller don't reach the cache; the field
        // therefore never becomes null.
        cachedSnapshots = new ArrayList<>(snapshots);
    }

    /**
     * Handles party data sync packet and caches it.
     * This is called by the Fabric client module.
     */
    public static void handleSyncPartyData(List<PartyPokemonData> partyData) {
        // Same copy rule as handleSyncData.
        cachedPartyData = new ArrayList<>(partyData);

        // Update the screen if it's currently open
        class_310 mc = class_310.method_1551();
        // An open HomeScreen gets the passed list itself, not the cached copy.
        if (mc.field_1755 instanceof HomeScreen homeScreen) {
            homeScreen.setPartyPokemon(partyData);
        }
    }

    /**
     * Handles opening the Home screen.
     */
    public static void handleOpenScreen() {
        // With no opener registered the call does nothing.
        if (screenOpener != null) {
            screenOpener.run();

            // Update the screen with cached party data
            class_310 mc = class_310.method_1551();
            if (mc.field_1755 instanceof HomeScreen homeScreen) {
                homeScreen.setPartyPokemon(cachedPartyData);
            }
        }
    }

    /**
     * Handles client snapshot request by reading local snapshots and sending them to the server.
     */
    public static void handleRequestClientSnapshots() {
        // Read local snapshots and send to server
        List<SyncClientSnapshotsPacket.ClientSnapshotData> localSnapshots =
                ClientHomeStorage.readLocalSnapshots();

        sendToServer(new SyncClientSnapshotsPacket(localSnapshots));
    }

    /**
     * Gets the cached snapshots.
     */
    public static List<HomeSnapshotData> getCachedSnapshots() {
        // Returns the cached list itself, not a copy. Each sync swaps in a new list, so a held
        // reference keeps the old data.
        return cachedSnapshots;
    }

    /**
     * Gets the cached party data.
     */
    public static List<PartyPokemonData> getCachedPartyData() {
        // Same as getCachedSnapshots: the live list, replaced whole on each party sync.
        return cachedPartyData;
    }

    /**
     * Sends a packet to the server.
     */
    public static void sendToServer(Object packet) {
        // With no sender registered the packet is dropped and only a message on standard error
        // records it.
        if (packetSender != null) {
            packetSender.accept(packet);
        } else {
            System.err.println("HOME CLIENT: No packet sender configured!");
        }
    }

    /**
     * Handles deleting a snapshot from local storage.
     */
    public static void handleDeleteLocalSnapshot(UUID pokemonUuid) {
        ClientHomeStorage.deleteLocalSnapshot(pokemonUuid);
    }

    /**
     * Handles transferring a snapshot to local storage.
     */
    public static void handleTransferToLocal(String snapshotJson) {
        ClientHomeStorage.saveLocalSnapshot(snapshotJson);
    }
}
