// Stand-in for NeoForge's PayloadRegistrar (not the real loader): records each payload type's codec and handler, per direction.
package net.neoforged.neoforge.network.registration;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;
import net.neoforged.neoforge.network.handling.IPayloadHandler;

public class PayloadRegistrar {
    /** What a payload type travels with: its codec, and the handler on the receiving side. */
    public record Registration<T extends class_8710>(class_9139<? super class_9129, T> codec, IPayloadHandler<T> handler) {
    }

    /** The registrations per payload type id, client to server and server to client. */
    public static final Map<class_2960, Registration<?>> TO_SERVER = new LinkedHashMap<>();
    public static final Map<class_2960, Registration<?>> TO_CLIENT = new LinkedHashMap<>();

    /** The version is the mod's network version; both sides run here, so it always matches. */
    public PayloadRegistrar(String version) {
    }

    public <T extends class_8710> PayloadRegistrar playToServer(class_8710.class_9154<T> type, class_9139<? super class_9129, T> codec, IPayloadHandler<T> handler) {
        return add(TO_SERVER, type, new Registration<>(codec, handler));
    }

    public <T extends class_8710> PayloadRegistrar playToClient(class_8710.class_9154<T> type, class_9139<? super class_9129, T> codec, IPayloadHandler<T> handler) {
        return add(TO_CLIENT, type, new Registration<>(codec, handler));
    }

    private PayloadRegistrar add(Map<class_2960, Registration<?>> direction, class_8710.class_9154<?> type, Registration<?> registration) {
        if (direction.putIfAbsent(type.id(), registration) != null) {
            throw new IllegalArgumentException("Payload type " + type.id() + " is already registered");
        }
        return this;
    }
}
