/*
 * Sets up the client side once, during client setup. It registers the mod's config screen, gives
 * the storage block a cutout render layer, and installs two callbacks in ClientPacketHandler: one
 * opens HomeScreen, and one sends request packets to the server.
 */
package cobblemon.home.neoforge.client;

import cobblemon.home.client.HomeConfigScreen;
import cobblemon.home.client.HomeScreen;
import cobblemon.home.network.ClientPacketHandler;
import cobblemon.home.network.RequestDeletePacket;
import cobblemon.home.network.RequestDepositAllPCPacket;
import cobblemon.home.network.RequestManualDepositPacket;
import cobblemon.home.network.RequestRetrievePacket;
import cobblemon.home.network.client.RequestDepositPacket;
import cobblemon.home.network.client.RequestTransferToLocalPacket;
import cobblemon.home.network.client.RequestWithdrawPacket;
import cobblemon.home.network.client.SyncClientSnapshotsPacket;
import cobblemon.home.network.client.UpdateConfigPacket;
import cobblemon.home.registry.ModBlocks;

import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModLoadingContext;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.neoforge.network.PacketDistributor;

/**
 * Registered only on the physical client, so none of this client-only code is loaded on a
 * dedicated server.
 */
@EventBusSubscriber(modid = "cobblemon_home", value = Dist.CLIENT)
public class CobblemonHomeClientNeoForge {

    @SubscribeEvent
    public static void onClientSetup(FMLClientSetupEvent event) {
        // The factory ignores the Minecraft instance and passes only the parent screen to
        // HomeConfigScreen.
        ModLoadingContext.get().registerExtensionPoint(net.neoforged.neoforge.client.gui.IConfigScreenFactory.class,
                () -> (minecraft, parent) -> new HomeConfigScreen(parent));

        // enqueueWork defers the render-layer change to the main thread, since setup events can
        // run in parallel. A cutout layer discards fully transparent texels.
        event.enqueueWork(() -> {
            net.minecraft.client.renderer.ItemBlockRenderTypes.setRenderLayer(
                    ModBlocks.HOME_STORAGE.get(),
                    net.minecraft.client.renderer.RenderType.cutout());
        });

        // execute hands setScreen to the client thread, so the opener can be called from a network
        // thread.
        ClientPacketHandler.setScreenOpener(() -> net.minecraft.client.Minecraft.getInstance()
                .execute(() -> net.minecraft.client.Minecraft.getInstance().setScreen(new HomeScreen())));

        // Only these nine packet types reach the server, and any other object passed in is not
        // sent. Each pattern match narrows the packet to its concrete type before the call to
        // sendToServer.
        ClientPacketHandler.setPacketSender(packet -> {
            if (packet instanceof RequestRetrievePacket p) {
                PacketDistributor.sendToServer(p);
            } else if (packet instanceof RequestManualDepositPacket p) {
                PacketDistributor.sendToServer(p);
            } else if (packet instanceof RequestDepositAllPCPacket p) {
                PacketDistributor.sendToServer(p);
            } else if (packet instanceof RequestDeletePacket p) {
                PacketDistributor.sendToServer(p);
            } else if (packet instanceof RequestDepositPacket p) {
                PacketDistributor.sendToServer(p);
            } else if (packet instanceof RequestWithdrawPacket p) {
                PacketDistributor.sendToServer(p);
            } else if (packet instanceof SyncClientSnapshotsPacket p) {
                PacketDistributor.sendToServer(p);
            } else if (packet instanceof UpdateConfigPacket p) {
                PacketDistributor.sendToServer(p);
            } else if (packet instanceof RequestTransferToLocalPacket p) {
                PacketDistributor.sendToServer(p);
            }
        });
    }
}
