// Stand-in for the game's network connection (not the real game): carries each payload as bytes through its registered codec to the other side's receiver.
package net.fabricmc.fabric.impl.networking;

import io.netty.buffer.ByteBuf;
import io.netty.buffer.Unpooled;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.fabricmc.fabric.api.networking.v1.PayloadTypeRegistry;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public final class Loopback {
    /** Receivers per payload type id on each side: the value is called with the decoded payload. */
    public static final Map<class_2960, BiConsumer<class_8710, Object>> SERVER_RECEIVERS = new LinkedHashMap<>();
    public static final Map<class_2960, BiConsumer<class_8710, Object>> CLIENT_RECEIVERS = new LinkedHashMap<>();
    private static final class_5455 REGISTRIES = new class_5455();
    private static class_3222 serverPlayer;

    private Loopback() {
    }

    /** The host joins one player: the server side of the client's connection. */
    public static void connect(class_3222 player) {
        serverPlayer = player;
    }

    public static class_3222 serverPlayer() {
        return serverPlayer;
    }

    /** The host forgets the receivers of a previous start. */
    public static void reset() {
        SERVER_RECEIVERS.clear();
        CLIENT_RECEIVERS.clear();
        serverPlayer = null;
    }

    @SuppressWarnings("unchecked")
    public static <T extends class_8710> T transfer(PayloadTypeRegistry<class_9129> direction, T payload) {
        return transfer(direction.get((class_8710.class_9154<T>) payload.method_56479()), payload);
    }

    /** Encodes the payload into bytes with its codec and decodes a fresh copy of it on the other side. */
    public static <T extends class_8710> T transfer(class_9139<? super class_9129, T> codec, T payload) {
        if (codec == null) {
            throw new IllegalStateException("Payload type " + payload.method_56479().id() + " is not registered for this direction");
        }
        ByteBuf bytes = Unpooled.buffer();
        try {
            codec.encode(new class_9129(bytes, REGISTRIES), payload);
            // Bytes the decoder leaves unread are ignored here; the game rejects a packet that is
            // not read to its end.
            return codec.decode(new class_9129(Unpooled.copiedBuffer(bytes), REGISTRIES));
        } finally {
            bytes.release();
        }
    }

    public static void deliver(Map<class_2960, BiConsumer<class_8710, Object>> receivers, class_8710 payload, Object context) {
        BiConsumer<class_8710, Object> receiver = receivers.get(payload.method_56479().id());
        if (receiver != null) {
            receiver.accept(payload, context);
        }
    }
}
