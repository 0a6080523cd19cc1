/*
 * Wires the client side of the Home networking at mod start-up. It sets a render layer for the
 * home storage block, registers receivers for six server-to-client payloads that each pass their
 * contents to ClientPacketHandler, and installs that handler's screen opener and packet sender. It
 * then assigns ModNetworking.HANDLER, whose two methods route an untyped packet to Fabric's typed
 * send calls by checking its runtime class. Objects of a type not listed in a chain are dropped
 * without error or log.
 */
package cobblemon.home.fabric.client;

import cobblemon.home.client.HomeScreen;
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

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.fabric.api.blockrenderlayer.v1.BlockRenderLayerMap;
import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.minecraft.class_1921;
import net.minecraft.class_310;
import net.minecraft.class_3222;

public final class CobblemonHomeClientFabric implements ClientModInitializer {

    @Override
    public void onInitializeClient() {
        // Register block render layer
        BlockRenderLayerMap.INSTANCE.putBlock(
                ModBlocks.HOME_STORAGE.get(),
                class_1921.method_23581()
        );

        // Register client-side packet receivers
        ClientPlayNetworking.registerGlobalReceiver(
                OpenHomeScreenPacket.TYPE,
                (packet, context) -> {
                    // Queues the screen change on the client's executor instead of running it
                    // inside the receiver callback; a new HomeScreen is built for every open
                    // request.
                    context.client().execute(() -> {
                        class_310.method_1551().method_1507(new HomeScreen());
                    });
                });

        // This receiver calls the handler directly, without queuing; handleSyncData only swaps in
        // a copy of the list as the cached snapshots and does not touch the open screen.
        ClientPlayNetworking.registerGlobalReceiver(
                SyncHomeDataPacket.TYPE,
                (packet, context) -> ClientPacketHandler.handleSyncData(packet.snapshots()));

        ClientPlayNetworking.registerGlobalReceiver(
                SyncPartyDataPacket.TYPE,
                (packet, context) -> {
                    // Besides caching a copy, handleSyncPartyData pushes the list into the current
                    // screen if it is a HomeScreen, so the party view refreshes while it is open.
                    context.client().execute(() -> {
                        ClientPacketHandler.handleSyncPartyData(packet.partyPokemon());
                    });
                });

        // Client snapshot sync receivers
        ClientPlayNetworking.registerGlobalReceiver(
                RequestClientSnapshotsPacket.TYPE,
                (packet, context) -> {
                    // The server asks for this client's locally stored snapshots. The handler
                    // reads them from ClientHomeStorage and replies with a
                    // SyncClientSnapshotsPacket through the packet sender set below; if no sender
                    // is set, the reply is only reported on standard error and dropped.
                    context.client().execute(() -> {
                        ClientPacketHandler.handleRequestClientSnapshots();
                    });
                });

        ClientPlayNetworking.registerGlobalReceiver(
                DeleteLocalSnapshotPacket.TYPE,
                (packet, context) -> {
                    context.client().execute(() -> {
                        // Removes the local copy keyed by the Pokémon UUID carried in the packet.
                        ClientPacketHandler.handleDeleteLocalSnapshot(packet.pokemonUuid());
                    });
                });

        ClientPlayNetworking.registerGlobalReceiver(
                TransferToLocalPacket.TYPE,
                (packet, context) -> {
                    context.client().execute(() -> {
                        ClientPacketHandler.handleTransferToLocal(packet.snapshotJson());
                    });
                });

        // Register client-side handlers
        ClientPacketHandler.setScreenOpener(() -> {
            // Screen opener that ClientPacketHandler.handleOpenScreen runs before it applies the
            // cached party data to the current screen.
            class_310.method_1551().execute(() -> {
                class_310.method_1551().method_1507(new HomeScreen());
            });
        });

        // Object-typed sender used by ClientPacketHandler.sendToServer. Each instanceof pattern
        // narrows the object to a concrete payload record, because ClientPlayNetworking.send needs
        // a typed payload. The nine types match sendToServer below, so a new client-to-server
        // packet must be added to both chains or it is silently ignored.
        ClientPacketHandler.setPacketSender(packet -> {
            if (packet instanceof RequestRetrievePacket p) {
                ClientPlayNetworking.send(p);
            } else if (packet instanceof RequestManualDepositPacket p) {
                ClientPlayNetworking.send(p);
            } else if (packet instanceof RequestDepositAllPCPacket p) {
                ClientPlayNetworking.send(p);
            } else if (packet instanceof RequestDeletePacket p) {
                ClientPlayNetworking.send(p);
            } else if (packet instanceof RequestDepositPacket p) {
                ClientPlayNetworking.send(p);
            } else if (packet instanceof RequestWithdrawPacket p) {
                ClientPlayNetworking.send(p);
            } else if (packet instanceof SyncClientSnapshotsPacket p) {
                ClientPlayNetworking.send(p);
            } else if (packet instanceof UpdateConfigPacket p) {
                ClientPlayNetworking.send(p);
            } else if (packet instanceof RequestTransferToLocalPacket p) {
                ClientPlayNetworking.send(p);
            }
        });

        // Register network handler for sending packets in both directions
        ModNetworking.HANDLER = new ModNetworking.NetworkHandler() {
            // Routes the six server-to-client payload types, the same six the receivers above
            // handle, to the given player.
            @Override
            public void sendToPlayer(class_3222 player, Object packet) {
                if (packet instanceof OpenHomeScreenPacket p) {
                    ServerPlayNetworking.send(player, p);
                } else if (packet instanceof SyncHomeDataPacket p) {
                    ServerPlayNetworking.send(player, p);
                } else if (packet instanceof SyncPartyDataPacket p) {
                    ServerPlayNetworking.send(player, p);
                } else if (packet instanceof RequestClientSnapshotsPacket p) {
                    ServerPlayNetworking.send(player, p);
                } else if (packet instanceof DeleteLocalSnapshotPacket p) {
                    ServerPlayNetworking.send(player, p);
                } else if (packet instanceof TransferToLocalPacket p) {
                    ServerPlayNetworking.send(player, p);
                }
            }

            // Used by static helpers such as RequestRetrievePacket.send and
            // RequestDeletePacket.send; it routes by the same nine types as the packet sender
            // above.
            @Override
            public void sendToServer(Object packet) {
                if (packet instanceof RequestRetrievePacket p) {
                    ClientPlayNetworking.send(p);
                } else if (packet instanceof RequestManualDepositPacket p) {
                    ClientPlayNetworking.send(p);
                } else if (packet instanceof RequestDepositAllPCPacket p) {
                    ClientPlayNetworking.send(p);
                } else if (packet instanceof RequestDeletePacket p) {
                    ClientPlayNetworking.send(p);
                } else if (packet instanceof RequestDepositPacket p) {
                    ClientPlayNetworking.send(p);
                } else if (packet instanceof RequestWithdrawPacket p) {
                    ClientPlayNetworking.send(p);
                } else if (packet instanceof SyncClientSnapshotsPacket p) {
                    ClientPlayNetworking.send(p);
                } else if (packet instanceof UpdateConfigPacket p) {
                    ClientPlayNetworking.send(p);
                } else if (packet instanceof RequestTransferToLocalPacket p) {
                    ClientPlayNetworking.send(p);
                }
            }
        };
    }
}
