/*
 * Entry point for the NeoForge loader: it registers one block, its item and a creative tab, then
 * wires the mod's packets and server events. Client requests arrive through the playToServer
 * handlers, move to the main thread and are passed to ModNetworking's static handlers. Replies
 * leave through the ModNetworking.HANDLER installed here and land in the playToClient handlers,
 * which call ClientPacketHandler. The static holders in ModBlocks, ModItems, ModCreativeTabs and
 * ModNetworking are shared with common code and are filled in the constructor, so code that reads
 * them must run after the loader has built this class.
 */
package cobblemon.home.neoforge;

import cobblemon.home.CobblemonHome;
import cobblemon.home.commands.HomeCommands;
import cobblemon.home.network.ClientPacketHandler;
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

import java.util.UUID;
import java.util.function.Supplier;

import net.minecraft.core.registries.Registries;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Block;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredBlock;
import net.neoforged.neoforge.registries.DeferredItem;
import net.neoforged.neoforge.registries.DeferredRegister;

/**
 * The id given here is the namespace used again by all three deferred registers and by the payload
 * registrar, so a change must be made in every place.
 */
@Mod("cobblemon_home")
public final class CobblemonHomeNeoForge {

    /**
     * Entries added to these registers exist only as holders until the register is attached to the
     * mod bus in the constructor and the registry events fire.
     */
    public static final DeferredRegister.Blocks BLOCKS =
            DeferredRegister.createBlocks("cobblemon_home");
    public static final DeferredRegister.Items ITEMS =
            DeferredRegister.createItems("cobblemon_home");
    public static final DeferredRegister<CreativeModeTab> CREATIVE_TABS =
            DeferredRegister.create(Registries.CREATIVE_MODE_TAB, "cobblemon_home");

    /**
     * The factory runs only when the block registry is built, not when this field is initialised.
     */
    public static final DeferredBlock<Block> HOME_STORAGE_BLOCK = BLOCKS.register("home_storage_terminal",
            ModBlocks::createHomeStorageBlock);

    /**
     * The supplier calls HOME_STORAGE_BLOCK.get(), so it depends on the block being registered
     * before this item supplier runs.
     */
    public static final DeferredItem<Item> HOME_STORAGE_ITEM = ITEMS.register("home_storage_terminal",
            () -> new BlockItem(HOME_STORAGE_BLOCK.get(), new Item.Properties()));
    
    /**
     * The icon and the item list are lambdas, so the item holder is resolved only when the tab is
     * built or shown, after registration has finished.
     */
    public static final Supplier<CreativeModeTab> HOME_TAB = CREATIVE_TABS.register("home_tab",
            () -> CreativeModeTab.builder()
                    .title(Component.translatable("itemGroup.cobblemon_home"))
                    .icon(() -> new ItemStack(HOME_STORAGE_ITEM.get()))
                    .displayItems((params, output) -> {
                        // The storage terminal item is the only entry this tab displays.
                        output.accept(HOME_STORAGE_ITEM.get());
                    })
                    .build());

    /**
     * The loader passes in the mod event bus, which carries registry and payload registration
     * events, not game events.
     */
    public CobblemonHomeNeoForge(IEventBus modBus) {
        CobblemonHome.init();

        // Register deferred registers
        BLOCKS.register(modBus);
        // If any of these attach calls is dropped, its entries are never registered and any later
        // get() on them fails.
        ITEMS.register(modBus);
        CREATIVE_TABS.register(modBus);

        // Expose registered entries to common code
        ModBlocks.HOME_STORAGE = HOME_STORAGE_BLOCK;
        // The holders themselves are handed over, so common code gets them before their values
        // exist and must resolve them only after registration.
        ModItems.HOME_STORAGE = HOME_STORAGE_ITEM;
        ModCreativeTabs.HOME_TAB = HOME_TAB;

        // RegisterPayloadHandlersEvent is fired on the mod bus, so the listener goes on modBus and
        // not on NeoForge.EVENT_BUS.
        modBus.addListener(this::registerPayloads);

        // Listen for game events
        NeoForge.EVENT_BUS.register(this);

        // Initialize network handler
        ModNetworking.HANDLER = new ModNetworking.NetworkHandler() {
            // PacketDistributor accepts only concrete payload types, so the Object is narrowed
            // with a chain of instanceof checks; an object matching none of the six types is not
            // sent and raises no error.
            @Override
            public void sendToPlayer(ServerPlayer player, Object packet) {
                // For example, a SyncHomeDataPacket fails this first check and is sent by the
                // second branch; each new client-bound type needs a branch here as well as a
                // playToClient registration below.
                if (packet instanceof OpenHomeScreenPacket) {
                    PacketDistributor.sendToPlayer(player, (OpenHomeScreenPacket) packet);
                } else if (packet instanceof SyncHomeDataPacket) {
                    PacketDistributor.sendToPlayer(player, (SyncHomeDataPacket) packet);
                } else if (packet instanceof SyncPartyDataPacket) {
                    PacketDistributor.sendToPlayer(player, (SyncPartyDataPacket) packet);
                } else if (packet instanceof RequestClientSnapshotsPacket) {
                    PacketDistributor.sendToPlayer(player, (RequestClientSnapshotsPacket) packet);
                } else if (packet instanceof DeleteLocalSnapshotPacket) {
                    PacketDistributor.sendToPlayer(player, (DeleteLocalSnapshotPacket) packet);
                } else if (packet instanceof TransferToLocalPacket) {
                    PacketDistributor.sendToPlayer(player, (TransferToLocalPacket) packet);
                }
            }

            // The nine types checked here are the same nine registered with playToServer, and any
            // other object passed in is dropped without a message.
            @Override
            public void sendToServer(Object packet) {
                if (packet instanceof RequestRetrievePacket) {
                    PacketDistributor.sendToServer((RequestRetrievePacket) packet);
                } else if (packet instanceof RequestManualDepositPacket) {
                    PacketDistributor.sendToServer((RequestManualDepositPacket) packet);
                } else if (packet instanceof RequestDepositAllPCPacket) {
                    PacketDistributor.sendToServer((RequestDepositAllPCPacket) packet);
                } else if (packet instanceof RequestDeletePacket) {
                    PacketDistributor.sendToServer((RequestDeletePacket) packet);
                } else if (packet instanceof RequestDepositPacket) {
                    PacketDistributor.sendToServer((RequestDepositPacket) packet);
                } else if (packet instanceof RequestWithdrawPacket) {
                    PacketDistributor.sendToServer((RequestWithdrawPacket) packet);
                } else if (packet instanceof SyncClientSnapshotsPacket) {
                    PacketDistributor.sendToServer((SyncClientSnapshotsPacket) packet);
                } else if (packet instanceof UpdateConfigPacket) {
                    PacketDistributor.sendToServer((UpdateConfigPacket) packet);
                } else if (packet instanceof RequestTransferToLocalPacket) {
                    PacketDistributor.sendToServer((RequestTransferToLocalPacket) packet);
                }
            }
        };
    }

    /**
     * Register all network payloads using the NeoForge payload system.
     */
    private void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Each payload type is registered once with its TYPE, CODEC and handler, and the direction
        // chosen here must match the side that sends it.
        PayloadRegistrar registrar = event.registrar("cobblemon_home");

        // Server-bound packets (Client -> Server)
        registrar.playToServer(
                RequestRetrievePacket.TYPE,
                RequestRetrievePacket.CODEC,
                this::handleRetrieve
        );

        registrar.playToServer(
                RequestManualDepositPacket.TYPE,
                RequestManualDepositPacket.CODEC,
                this::handleManualDeposit
        );

        registrar.playToServer(
                RequestDepositAllPCPacket.TYPE,
                RequestDepositAllPCPacket.CODEC,
                this::handleDepositAllPC
        );

        registrar.playToServer(
                RequestDeletePacket.TYPE,
                RequestDeletePacket.CODEC,
                this::handleDelete
        );

        registrar.playToServer(
                RequestDepositPacket.TYPE,
                RequestDepositPacket.CODEC,
                this::handleDeposit
        );

        registrar.playToServer(
                RequestWithdrawPacket.TYPE,
                RequestWithdrawPacket.CODEC,
                this::handleWithdraw
        );

        registrar.playToServer(
                SyncClientSnapshotsPacket.TYPE,
                SyncClientSnapshotsPacket.CODEC,
                this::handleClientSnapshots
        );

        registrar.playToServer(
                UpdateConfigPacket.TYPE,
                UpdateConfigPacket.CODEC,
                this::handleUpdateConfig
        );

        registrar.playToServer(
                RequestTransferToLocalPacket.TYPE,
                RequestTransferToLocalPacket.CODEC,
                this::handleTransferToLocal
        );

        // Client-bound packets (Server -> Client)
        registrar.playToClient(
                OpenHomeScreenPacket.TYPE,
                OpenHomeScreenPacket.CODEC,
                this::handleOpenScreen
        );

        registrar.playToClient(
                SyncHomeDataPacket.TYPE,
                SyncHomeDataPacket.CODEC,
                this::handleSyncData
        );

        registrar.playToClient(
                SyncPartyDataPacket.TYPE,
                SyncPartyDataPacket.CODEC,
                this::handleSyncPartyData
        );

        registrar.playToClient(
                RequestClientSnapshotsPacket.TYPE,
                RequestClientSnapshotsPacket.CODEC,
                this::handleRequestClientSnapshots
        );

        registrar.playToClient(
                DeleteLocalSnapshotPacket.TYPE,
                DeleteLocalSnapshotPacket.CODEC,
                this::handleDeleteLocalSnapshot
        );

        registrar.playToClient(
                TransferToLocalPacket.TYPE,
                TransferToLocalPacket.CODEC,
                this::handleTransferToLocalPacket
        );
    }

    // ==================== SERVER-BOUND PACKET HANDLERS ====================

    private void handleRetrieve(RequestRetrievePacket packet, IPayloadContext context) {
        // enqueueWork hands the request to the main thread, so the ModNetworking handler runs
        // there and not on the thread that decoded the packet.
        context.enqueueWork(() -> {
            // The handler runs only when the context's player is a ServerPlayer; otherwise the
            // request is ignored.
            if (context.player() instanceof ServerPlayer player) {
                // The UUID from the packet is passed on unchanged; ModNetworking decides what
                // happens when it matches no stored entry.
                ModNetworking.handleRetrieveRequest(player, packet.pokemonUuid());
            }
        });
    }

    private void handleManualDeposit(RequestManualDepositPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // The packet carries no data; the request applies to the sending player alone.
                ModNetworking.handleManualDepositRequest(player);
            }
        });
    }

    private void handleDepositAllPC(RequestDepositAllPCPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // Like the manual deposit, this request has no fields and acts only on the sender.
                ModNetworking.handleDepositAllPCRequest(player);
            }
        });
    }

    private void handleDelete(RequestDeletePacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                ModNetworking.handleDeleteRequest(player, packet.pokemonUuid());
            }
        });
    }

    private void handleDeposit(RequestDepositPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // The index refers to a slot in the sender's party and is forwarded unchecked from
                // this method.
                ModNetworking.handleDepositRequest(player, packet.partySlotIndex());
            }
        });
    }

    private void handleWithdraw(RequestWithdrawPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                ModNetworking.handleWithdrawRequest(player, packet.pokemonUuid());
            }
        });
    }

    // ==================== CLIENT-BOUND PACKET HANDLERS ====================

    private void handleOpenScreen(OpenHomeScreenPacket packet, IPayloadContext context) {
        // The payload's contents are not read; its arrival alone tells the client to open the
        // screen.
        context.enqueueWork(ClientPacketHandler::handleOpenScreen);
    }

    private void handleSyncData(SyncHomeDataPacket packet, IPayloadContext context) {
        // The snapshot list from the packet is handed to the client-side handler after the work
        // reaches the main thread.
        context.enqueueWork(() -> ClientPacketHandler.handleSyncData(packet.snapshots()));
    }

    private void handleSyncPartyData(SyncPartyDataPacket packet, IPayloadContext context) {
        // The party data is forwarded the same way as the home snapshots.
        context.enqueueWork(() -> ClientPacketHandler.handleSyncPartyData(packet.partyPokemon()));
    }

    /**
     * This is a server-bound handler even though it sits among the client-bound ones: it receives
     * snapshots uploaded by a client.
     */
    private void handleClientSnapshots(SyncClientSnapshotsPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                ModNetworking.handleClientSnapshots(player, packet.snapshots());
            }
        });
    }

    private void handleRequestClientSnapshots(RequestClientSnapshotsPacket packet, IPayloadContext context) {
        // Like the open-screen packet, this payload's fields are ignored and only its arrival
        // matters.
        context.enqueueWork(ClientPacketHandler::handleRequestClientSnapshots);
    }

    private void handleDeleteLocalSnapshot(DeleteLocalSnapshotPacket packet, IPayloadContext context) {
        // Only the UUID is passed, so the client removes a single local snapshot per packet.
        context.enqueueWork(() -> ClientPacketHandler.handleDeleteLocalSnapshot(packet.pokemonUuid()));
    }

    /**
     * Not to be confused with handleTransferToLocalPacket below: this one receives the client's
     * request with a collection of UUIDs, while that one receives the server's reply as JSON.
     */
    private void handleTransferToLocal(RequestTransferToLocalPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                ModNetworking.handleTransferToLocalRequest(player, packet.pokemonUuids());
            }
        });
    }

    private void handleTransferToLocalPacket(TransferToLocalPacket packet, IPayloadContext context) {
        // The snapshot arrives as a JSON string and is passed to the client handler without being
        // parsed here.
        context.enqueueWork(() -> ClientPacketHandler.handleTransferToLocal(packet.snapshotJson()));
    }

    private void handleUpdateConfig(UpdateConfigPacket packet, IPayloadContext context) {
        context.enqueueWork(() -> {
            if (context.player() instanceof ServerPlayer player) {
                // Only this one flag is sent, and it is applied for the player who sent the
                // packet.
                ModNetworking.handleConfigUpdate(player, packet.allowCrossWorldTransfers());
            }
        });
    }

    // ==================== EVENT HANDLERS ====================

    @SubscribeEvent
    public void onRegisterCommands(RegisterCommandsEvent event) {
        // Commands are registered on the dispatcher each time the server fires this event.
        HomeCommands.register(event.getDispatcher());
    }

    /**
     * This runs on every server start, which in single player means each time a world is opened,
     * so registerEvents and setCurrentWorld run again each time.
     */
    @SubscribeEvent
    public void onServerStarted(ServerStartedEvent event) {
        // Register common event handlers
        CobblemonHome.registerEvents();

        // Set dedicated server status
        boolean isDedicated = event.getServer().isDedicatedServer();
        // An integrated single-player server reports false here.
        CobblemonHome.setDedicatedServer(isDedicated);

        // Set current world information from server
        net.minecraft.server.level.ServerLevel overworld = event.getServer().getLevel(
                net.minecraft.world.level.Level.OVERWORLD);
        // Without an overworld the current world is not set, and storage keeps whatever it had
        // before.
        if (overworld != null) {
            // Get the actual world folder (save directory name)
            java.nio.file.Path worldPath = event.getServer().getWorldPath(
                    net.minecraft.world.level.storage.LevelResource.ROOT);
            // The ROOT path can end in "." (for example "saves/MyWorld/."), so it is made absolute
            // and normalised first; normalising drops the ".", giving "/.../saves/MyWorld" and the
            // folder name "MyWorld".
            String folderName = worldPath.toAbsolutePath().normalize().getFileName().toString();

            // The seed goes into the world identifier together with the folder name, so two worlds
            // with the same folder name but different seeds get different ids.
            long seed = overworld.getSeed();

            // Get the world "Level Name" from the WorldData
            String worldName = event.getServer().getWorldData().getLevelName();

            // Fallback to folder name if level name is empty or just "."
            if (worldName == null || worldName.isEmpty() || worldName.equals(".")) {
                // Use folder name as fallback, or map "." to "World"
                worldName = folderName.equals(".") ? "World" : folderName;
            }

            // Generate UUID from folder name and seed for consistent identification
            String identifier = folderName + "_" + seed;
            // For folder "MyWorld" and seed 12345 the identifier is "MyWorld_12345", and
            // nameUUIDFromBytes always turns the same bytes into the same UUID. Renaming the
            // folder changes the id, but changing the level name does not; getBytes() uses the
            // platform's default charset.
            UUID worldUuid = UUID.nameUUIDFromBytes(identifier.getBytes());

            // Storage receives the stable id together with the display name chosen above, which
            // can differ from the folder name.
            CobblemonHome.getStorage().setCurrentWorld(worldUuid, worldName);
        }
    }

    /**
     * Clearing here means the next server start, possibly for another world, does not reuse cached
     * data from this one.
     */
    @SubscribeEvent
    public void onServerStopping(ServerStoppingEvent event) {
        // Clear cache on server stop
        CobblemonHome.getStorage().clearCache();
    }

    @SubscribeEvent
    public void onPlayerJoin(PlayerEvent.PlayerLoggedInEvent event) {
        // The instanceof check limits the preload to server-side players.
        if (event.getEntity() instanceof ServerPlayer player) {
            // Preload player snapshots asynchronously
            UUID playerUuid = player.getUUID();
            // The load runs on the common ForkJoinPool and login does not wait for it. Only the
            // UUID is captured, not the player. The future is not kept, so an exception thrown
            // inside it stays in that future and is never reported.
            java.util.concurrent.CompletableFuture.runAsync(() -> {
                CobblemonHome.getStorage().preloadPlayerSnapshots(playerUuid);
            });
        }
    }
}
