// Stand-in for NeoForge's PacketDistributor (not the real loader): sends a payload through the loopback, encoded and decoded by its registered codec, to the handler on the other side.
package net.neoforged.neoforge.network;

import java.util.Map;
import java.util.concurrent.Executor;

import net.fabricmc.fabric.impl.networking.Loopback;
import net.minecraft.class_1657;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_3222;
import net.minecraft.class_8710;
import net.neoforged.neoforge.network.handling.IPayloadContext;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;

public final class PacketDistributor {
    private record Context(class_1657 player, Executor queue) implements IPayloadContext {
        @Override
        public void enqueueWork(Runnable work) {
            queue.execute(work);
        }
    }

    private PacketDistributor() {
    }

    /** From the client to the server it is joined to, as its player. */
    public static void sendToServer(class_8710 payload) {
        class_3222 player = Loopback.serverPlayer();
        deliver(PayloadRegistrar.TO_SERVER, payload, new Context(player, player.field_13995::execute));
    }

    /** From the server to the player's client. */
    public static void sendToPlayer(class_3222 player, class_8710 payload) {
        class_310 client = class_310.method_1551();
        deliver(PayloadRegistrar.TO_CLIENT, payload, new Context(client.field_1724, client::execute));
    }

    @SuppressWarnings("unchecked")
    private static <T extends class_8710> void deliver(Map<class_2960, PayloadRegistrar.Registration<?>> direction, T payload, IPayloadContext context) {
        PayloadRegistrar.Registration<T> registration = (PayloadRegistrar.Registration<T>) direction.get(payload.method_56479().id());
        T received = Loopback.transfer(registration != null ? registration.codec() : null, payload);
        registration.handler().handle(received, context);
    }
}
