/*
 * Fabric entry point that wires the mod into the game. Initialisation runs common setup, registers
 * the terminal block, its item and a creative tab, then the payload types and receivers, and
 * finally the command callback. Server lifecycle hooks handle the rest: on start they compute a
 * stable world identity for storage, on stop they clear the storage cache, and on each player join
 * they preload that player's snapshots in the background. Incoming requests are passed to
 * ModNetworking handlers on the server thread, while outgoing packets go through the
 * ModNetworking.HANDLER object installed here, which checks that the client can receive each type
 * first.
 */
package cobblemon.home.fabric;

import cobblemon.home.CobblemonHome;
import cobblemon.home.commands.HomeCommands;
import cobblemon.home.network.ModNetworking;
import cobblemon.home.network.OpenHomeScreenPacket;
import cobblemon.home.network.RequestDeletePacket;
import cobblemon.home.network.RequestDepositAllPCPacket;
import cobblemon.home.network.RequestManualDepositPacket;
import cobblemon.home.network.RequestRetrievePacket;
import cobblemon.home.network.SyncHomeDataPacket;
import cobblemon.home.network.client.RequestDepositPacket;
import cobblemon.home.network.client.RequestTransferToLocalPacket;
import cobblemon.home.network.client.RequestWithdrawPacket;
import cobblemon.home.network.client.SyncClientSnapshotsPacket;
import cobblemon.home.network.client.UpdateConfigPacket;
import cobblemon.home.network.server.DeleteLocalSnapshotPacket;
import cobblemon.home.network.server.RequestClientSnapshotsPacket;
import cobblemon.home.network.server.SyncPartyDataPacket;
import cobblemon.home.network.server.TransferToLocalPacket;
import cobblemon.home.registry.ModBlocks;
import cobblemon.home.registry.ModCreativeTabs;
import cobblemon.home.registry.ModItems;

import java.nio.file.Path;
import java.util.UUID;
import java.util.concurrent.CompletableFuture;

import net.fabricmc.api.ModInitializer;
import net.fabricmc.fabric.api.command.v2.CommandRegistrationCallback;
import net.fabricmc.fabric.api.event.lifecycle.v1.ServerLifecycleEvents;
import net.fabricmc.fabric.api.itemgroup.v1.FabricItemGroup;
import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayConnectionEvents;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1747;
import net.minecraft.class_1761;
import net.minecraft.class_1792;
import net.minecraft.class_1799;
import net.minecraft.class_1937;
import net.minecraft.class_2248;
import net.minecraft.class_2378;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3222;
import net.minecraft.class_5218;
import net.minecraft.class_7923;

public final class CobblemonHomeFabric implements ModInitializer {
    @Override
    public void onInitialize() {
        CobblemonHome.init();
        
        // Register blocks, items, and creative tabs
        registerContent();
        
        // Register networking
        registerNetworking();
        
        // The callback fires whenever the command dispatcher is built, not during initialisation,
        // so HomeCommands.register may run more than once over the life of the process.
        CommandRegistrationCallback.EVENT.register((dispatcher, registryAccess, environment) ->
            HomeCommands.register(dispatcher)
        );
        
        // Register server lifecycle events
        ServerLifecycleEvents.SERVER_STARTED.register(server -> {
            // Event registration and the world identity run on every SERVER_STARTED, so they
            // repeat each time a server starts in the same process, not once per launch.
            CobblemonHome.registerEvents();
            
            boolean isDedicated = server.method_3816();
            // The dedicated-server flag is stored in CobblemonHome for code that runs later.
            CobblemonHome.setDedicatedServer(isDedicated);
            
            // Get world name for current world tracking
            class_3218 overworld = server.method_3847(class_1937.field_25179);
            // If the overworld lookup returns null, the current world is never set for this server
            // start.
            if (overworld != null) {
                Path worldPath = server.method_27050(class_5218.field_24188);
                // The path is made absolute and normalised before its last segment is taken, so a
                // path such as /srv/mc/./world/. becomes /srv/mc/world and yields "world" rather
                // than ".".
                String folderName = worldPath.toAbsolutePath().normalize().getFileName().toString();
                long seed = overworld.method_8412();
                
                String worldName = server.method_27728().method_150();
                // The display name falls back to the folder name when the stored level name is
                // null, empty or ".", and to "World" if the folder name is also ".".
                if (worldName == null || worldName.isEmpty() || worldName.equals(".")) {
                    worldName = folderName.equals(".") ? "World" : folderName;
                }
                
                // The UUID is name-based, built from folder name plus seed, so the same folder and
                // seed always give the same id across restarts. For example, folder "world" with
                // seed 12345 hashes the bytes of "world_12345". Changing only the display name
                // keeps the id, but a different seed in the same folder gives a new one.
                UUID worldUuid = UUID.nameUUIDFromBytes((folderName + "_" + seed).getBytes());
                CobblemonHome.getStorage().setCurrentWorld(worldUuid, worldName);
            }
        });
        
        // Register server shutdown
        ServerLifecycleEvents.SERVER_STOPPING.register(server -> {
            // Clearing on SERVER_STOPPING keeps cached entries from carrying over into a server
            // started later in the same process.
            CobblemonHome.getStorage().clearCache();
        });
        
        // Preload player data on join
        ServerPlayConnectionEvents.JOIN.register((handler, sender, server) -> {
            // Only the player's UUID is captured. The preload runs on CompletableFuture's default
            // async pool, so the join handler does not block while snapshots load.
            UUID playerUuid = handler.method_32311().method_5667();
            CompletableFuture.runAsync(() -> 
                CobblemonHome.getStorage().preloadPlayerSnapshots(playerUuid)
            );
        });
    }
    
    /**
     * The block is registered before the item because the item wraps it. Block and item share the
     * id cobblemon_home:home_storage_terminal.
     */
    private void registerContent() {
        class_2248 homeStorageBlock = ModBlocks.createHomeStorageBlock();
        class_2378.method_10230(class_7923.field_41175, class_2960.method_60655("cobblemon_home", "home_storage_terminal"), homeStorageBlock);
        // Each supplier is set only after its registry call, so code reading ModBlocks, ModItems
        // or ModCreativeTabs gets the instance that was actually registered.
        ModBlocks.HOME_STORAGE = () -> homeStorageBlock;
        
        class_1792 homeStorageItem = new class_1747(homeStorageBlock, new class_1792.class_1793());
        class_2378.method_10230(class_7923.field_41178, class_2960.method_60655("cobblemon_home", "home_storage_terminal"), homeStorageItem);
        ModItems.HOME_STORAGE = () -> homeStorageItem;
        
        // The tab takes its title from a translation key, uses a stack of the terminal item as its
        // icon and lists only that item. It is registered as cobblemon_home:home_tab.
        class_1761 homeTab = FabricItemGroup.builder()
            .method_47321(class_2561.method_43471("itemGroup.cobblemon_home"))
            .method_47320(() -> new class_1799(homeStorageItem))
            .method_47317((context, entries) -> {
                entries.method_45421(homeStorageItem);
            })
            .method_47324();
        class_2378.method_10230(class_7923.field_44687, class_2960.method_60655("cobblemon_home", "home_tab"), homeTab);
        ModCreativeTabs.HOME_TAB = () -> homeTab;
    }
    
    private void registerNetworking() {
        // Register payload types
        PayloadTypeRegistry.playC2S().register(RequestRetrievePacket.TYPE, RequestRetrievePacket.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestManualDepositPacket.TYPE, RequestManualDepositPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestDepositAllPCPacket.TYPE, RequestDepositAllPCPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestDeletePacket.TYPE, RequestDeletePacket.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestDepositPacket.TYPE, RequestDepositPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestWithdrawPacket.TYPE, RequestWithdrawPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(SyncClientSnapshotsPacket.TYPE, SyncClientSnapshotsPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(UpdateConfigPacket.TYPE, UpdateConfigPacket.CODEC);
        PayloadTypeRegistry.playC2S().register(RequestTransferToLocalPacket.TYPE, RequestTransferToLocalPacket.CODEC);
        
        // These six server-to-client types match the six branches in sendToPlayer; a type missing
        // here could not be sent.
        PayloadTypeRegistry.playS2C().register(OpenHomeScreenPacket.TYPE, OpenHomeScreenPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncHomeDataPacket.TYPE, SyncHomeDataPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(SyncPartyDataPacket.TYPE, SyncPartyDataPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(RequestClientSnapshotsPacket.TYPE, RequestClientSnapshotsPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(DeleteLocalSnapshotPacket.TYPE, DeleteLocalSnapshotPacket.CODEC);
        PayloadTypeRegistry.playS2C().register(TransferToLocalPacket.TYPE, TransferToLocalPacket.CODEC);
        
        // Register server-side receivers
        ServerPlayNetworking.registerGlobalReceiver(RequestRetrievePacket.TYPE, (packet, context) -> {
            // Each receiver reads the player and packet fields in the callback, then uses execute
            // to run the ModNetworking handler on the server thread, where game state is changed.
            class_3222 player = context.player();
            context.server().execute(() -> ModNetworking.handleRetrieveRequest(player, packet.pokemonUuid()));
        });
        
        ServerPlayNetworking.registerGlobalReceiver(RequestManualDepositPacket.TYPE, (packet, context) -> {
            class_3222 player = context.player();
            context.server().execute(() -> ModNetworking.handleManualDepositRequest(player));
        });
        
        ServerPlayNetworking.registerGlobalReceiver(RequestDepositAllPCPacket.TYPE, (packet, context) -> {
            class_3222 player = context.player();
            context.server().execute(() -> ModNetworking.handleDepositAllPCRequest(player));
        });
        
        ServerPlayNetworking.registerGlobalReceiver(RequestDeletePacket.TYPE, (packet, context) -> {
            class_3222 player = context.player();
            context.server().execute(() -> ModNetworking.handleDeleteRequest(player, packet.pokemonUuid()));
        });
        
        ServerPlayNetworking.registerGlobalReceiver(RequestDepositPacket.TYPE, (packet, context) -> {
            class_3222 player = context.player();
            // The party slot index is passed to the handler as received, with no range check here.
            context.server().execute(() -> ModNetworking.handleDepositRequest(player, packet.partySlotIndex()));
        });
        
        ServerPlayNetworking.registerGlobalReceiver(RequestWithdrawPacket.TYPE, (packet, context) -> {
            class_3222 player = context.player();
            context.server().execute(() -> ModNetworking.handleWithdrawRequest(player, packet.pokemonUuid()));
        });
        
        ServerPlayNetworking.registerGlobalReceiver(SyncClientSnapshotsPacket.TYPE, (packet, context) -> {
            class_3222 player = context.player();
            // The snapshot list from the client goes straight to
            // ModNetworking.handleClientSnapshots without any filtering here.
            context.server().execute(() -> ModNetworking.handleClientSnapshots(player, packet.snapshots()));
        });
        
        ServerPlayNetworking.registerGlobalReceiver(UpdateConfigPacket.TYPE, (packet, context) -> {
            class_3222 player = context.player();
            // Only the cross-world transfer flag is carried; the handler decides what to do with
            // it for this player.
            context.server().execute(() -> ModNetworking.handleConfigUpdate(player, packet.allowCrossWorldTransfers()));
        });
        
        ServerPlayNetworking.registerGlobalReceiver(RequestTransferToLocalPacket.TYPE, (packet, context) -> {
            class_3222 player = context.player();
            context.server().execute(() -> ModNetworking.handleTransferToLocalRequest(player, packet.pokemonUuids()));
        });
        
        // Create network handler for sending packets
        CobblemonHome.LOGGER.debug("HOME: Creating network handler instance...");
        // The handler is installed after all payload types are registered, so any send made
        // through it refers to known types.
        ModNetworking.HANDLER = new ModNetworking.NetworkHandler() {
            @Override
            public void sendToPlayer(class_3222 player, Object packet) {
                // Dispatch depends on the packet's runtime type. An object that matches none of
                // the six branches falls through and is dropped without being sent or logged as an
                // error.
                CobblemonHome.LOGGER.debug("HOME SERVER: sendToPlayer called with packet type: {}", packet.getClass().getSimpleName());
                
                // Every branch follows the same pattern. canSend checks that the client has
                // registered a receiver for this type; if so the packet is sent, and if not an
                // error is logged and nothing is sent.
                if (packet instanceof OpenHomeScreenPacket openPacket) {
                    CobblemonHome.LOGGER.debug("HOME SERVER: Attempting to send OpenHomeScreenPacket to {}", player.method_5477().getString());
                    boolean canSend = ServerPlayNetworking.canSend(player, OpenHomeScreenPacket.TYPE);
                    CobblemonHome.LOGGER.debug("HOME SERVER: Can send OpenHomeScreenPacket? {}", canSend);
                    if (canSend) {
                        ServerPlayNetworking.send(player, openPacket);
                        CobblemonHome.LOGGER.debug("HOME SERVER: OpenHomeScreenPacket sent!");
                    } else {
                        CobblemonHome.LOGGER.error("HOME SERVER: Cannot send OpenHomeScreenPacket - client doesn't support it!");
                    }
                } else if (packet instanceof SyncHomeDataPacket syncHomePacket) {
                    CobblemonHome.LOGGER.debug("HOME SERVER: Attempting to send SyncHomeDataPacket to {}", player.method_5477().getString());
                    boolean canSend = ServerPlayNetworking.canSend(player, SyncHomeDataPacket.TYPE);
                    CobblemonHome.LOGGER.debug("HOME SERVER: Can send SyncHomeDataPacket? {}", canSend);
                    if (canSend) {
                        ServerPlayNetworking.send(player, syncHomePacket);
                        CobblemonHome.LOGGER.debug("HOME SERVER: SyncHomeDataPacket sent!");
                    } else {
                        CobblemonHome.LOGGER.error("HOME SERVER: Cannot send SyncHomeDataPacket - client doesn't support it!");
                    }
                } else if (packet instanceof SyncPartyDataPacket syncPartyPacket) {
                    // From this branch on, the canSend result is no longer debug-logged, though
                    // the send-or-error outcome stays the same.
                    CobblemonHome.LOGGER.debug("HOME SERVER: Attempting to send SyncPartyDataPacket to {}", player.method_5477().getString());
                    boolean canSend = ServerPlayNetworking.canSend(player, SyncPartyDataPacket.TYPE);
                    if (canSend) {
                        ServerPlayNetworking.send(player, syncPartyPacket);
                        CobblemonHome.LOGGER.debug("HOME SERVER: SyncPartyDataPacket sent!");
                    } else {
                        CobblemonHome.LOGGER.error("HOME SERVER: Cannot send SyncPartyDataPacket - client doesn't support it!");
                    }
                } else if (packet instanceof RequestClientSnapshotsPacket requestSnapshotsPacket) {
                    CobblemonHome.LOGGER.debug("HOME SERVER: Attempting to send RequestClientSnapshotsPacket to {}", player.method_5477().getString());
                    boolean canSend = ServerPlayNetworking.canSend(player, RequestClientSnapshotsPacket.TYPE);
                    if (canSend) {
                        ServerPlayNetworking.send(player, requestSnapshotsPacket);
                        CobblemonHome.LOGGER.debug("HOME SERVER: RequestClientSnapshotsPacket sent!");
                    } else {
                        CobblemonHome.LOGGER.error("HOME SERVER: Cannot send RequestClientSnapshotsPacket - client doesn't support it!");
                    }
                } else if (packet instanceof DeleteLocalSnapshotPacket deleteSnapshotPacket) {
                    CobblemonHome.LOGGER.debug("HOME SERVER: Attempting to send DeleteLocalSnapshotPacket to {}", player.method_5477().getString());
                    boolean canSend = ServerPlayNetworking.canSend(player, DeleteLocalSnapshotPacket.TYPE);
                    if (canSend) {
                        ServerPlayNetworking.send(player, deleteSnapshotPacket);
                        CobblemonHome.LOGGER.debug("HOME SERVER: DeleteLocalSnapshotPacket sent!");
                    } else {
                        CobblemonHome.LOGGER.error("HOME SERVER: Cannot send DeleteLocalSnapshotPacket - client doesn't support it!");
                    }
                } else if (packet instanceof TransferToLocalPacket transferPacket) {
                    CobblemonHome.LOGGER.debug("HOME SERVER: Attempting to send TransferToLocalPacket to {}", player.method_5477().getString());
                    boolean canSend = ServerPlayNetworking.canSend(player, TransferToLocalPacket.TYPE);
                    if (canSend) {
                        ServerPlayNetworking.send(player, transferPacket);
                        CobblemonHome.LOGGER.debug("HOME SERVER: TransferToLocalPacket sent!");
                    } else {
                        CobblemonHome.LOGGER.error("HOME SERVER: Cannot send TransferToLocalPacket - client doesn't support it!");
                    }
                }
            }
            
            @Override
            public void sendToServer(Object packet) {
                // Server doesn't send to server
            }
        };
        // Logged only after HANDLER is assigned, so seeing this message means outgoing sends can
        // go through the handler.
        CobblemonHome.LOGGER.debug("HOME: Network handler created and assigned!");
    }
}
