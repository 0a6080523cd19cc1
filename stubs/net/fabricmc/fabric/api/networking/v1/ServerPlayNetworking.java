// Stand-in for Fabric API's ServerPlayNetworking (not the real library): server-side receivers, and sending to a player through the loopback.
package net.fabricmc.fabric.api.networking.v1;

import net.fabricmc.fabric.api.client.networking.v1.ClientPlayNetworking;
import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.minecraft.server.MinecraftServer;

public final class ServerPlayNetworking {
    private ServerPlayNetworking() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return Loopback.SERVER_RECEIVERS.putIfAbsent(type.id(),
            (payload, context) -> handler.receive((T) payload, (Context) context)) == null;
    }

    /** Whether the player's client has a receiver for this type. */
    public static boolean canSend(class_3222 player, class_8710.class_9154<?> type) {
        // The player is ignored: this is true once any client receiver exists for the id. Fabric
        // checks what that player's client declared it can receive.
        return Loopback.CLIENT_RECEIVERS.containsKey(type.id());
    }

    public static void send(class_3222 player, class_8710 payload) {
        // The player argument is unused; the payload always goes to the one client in this
        // process.
        class_8710 received = Loopback.transfer(PayloadTypeRegistry.playS2C(), payload);
        class_310 client = class_310.method_1551();
        Loopback.deliver(Loopback.CLIENT_RECEIVERS, received, (ClientPlayNetworking.Context) () -> client);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    public interface Context {
        class_3222 player();

        default MinecraftServer server() {
            return player().field_13995;
        }
    }
}
