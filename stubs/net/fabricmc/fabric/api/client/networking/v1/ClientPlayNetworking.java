// Stand-in for Fabric API's ClientPlayNetworking (not the real library): client-side receivers, and sending to the server through the loopback.
package net.fabricmc.fabric.api.client.networking.v1;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.fabricmc.fabric.api.networking.v1.ServerPlayNetworking;
import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;

public final class ClientPlayNetworking {
    private ClientPlayNetworking() {
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> boolean registerGlobalReceiver(class_8710.class_9154<T> type, PlayPayloadHandler<T> handler) {
        return Loopback.CLIENT_RECEIVERS.putIfAbsent(type.id(),
            (payload, context) -> handler.receive((T) payload, (Context) context)) == null;
    }

    /** Sends to the server the client is joined to, as its player. */
    public static void send(class_8710 payload) {
        class_8710 received = Loopback.transfer(PayloadTypeRegistry.playC2S(), payload);
        class_3222 player = Loopback.serverPlayer();
        Loopback.deliver(Loopback.SERVER_RECEIVERS, received, (ServerPlayNetworking.Context) () -> player);
    }

    @FunctionalInterface
    public interface PlayPayloadHandler<T extends class_8710> {
        void receive(T payload, Context context);
    }

    @FunctionalInterface
    public interface Context {
        class_310 client();
    }
}
