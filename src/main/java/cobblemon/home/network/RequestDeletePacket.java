package cobblemon.home.network;

import java.util.UUID;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Packet sent from client to server to permanently delete a Pokemon snapshot from Home.
 */
public record RequestDeletePacket(
    UUID pokemonUuid
) implements class_8710 {
    
    /**
     * The packet type identifier used by Fabric's networking system.
     */
    public static final class_8710.class_9154<RequestDeletePacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("cobblemon_home", "request_delete"));
    
    /**
     * The codec for serializing/deserializing this packet.
     */
    public static final class_9139<class_9129, RequestDeletePacket> CODEC = new class_9139<>() {
        @Override
        public RequestDeletePacket decode(class_9129 buf) {
            // The payload is just the UUID; decode reads exactly what encode writes.
            return new RequestDeletePacket(buf.method_10790());
        }
        
        @Override
        public void encode(class_9129 buf, RequestDeletePacket packet) {
            buf.method_10797(packet.pokemonUuid());
        }
    };
    
    /**
     * Returns the packet type for Fabric's networking system.
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
    
    /**
     * Sends this packet to the server through the registered network handler, if any.
     */
    public static void send(UUID pokemonUuid) {
        // Without a registered HANDLER, e.g. before the client initializer assigns it, the request
        // is dropped without notice.
        if (ModNetworking.HANDLER != null) {
            ModNetworking.HANDLER.sendToServer(new RequestDeletePacket(pokemonUuid));
        }
    }
}
