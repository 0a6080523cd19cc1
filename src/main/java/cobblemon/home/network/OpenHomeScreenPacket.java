package cobblemon.home.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

/**
 * Packet sent from server to client to open the Home GUI screen.
 * No payload is needed since the client-side handler will open the screen directly.
 */
public record OpenHomeScreenPacket() implements class_8710 {
    
    /**
     * The packet type identifier used by Fabric's networking system.
     */
    public static final class_8710.class_9154<OpenHomeScreenPacket> TYPE = new class_8710.class_9154<>(class_2960.method_60655("cobblemon_home", "open_home_screen"));
    
    /**
     * The codec for serializing/deserializing this packet.
     * Since this packet has no fields, we use a simple unit codec.
     */
    public static final class_9139<class_9129, OpenHomeScreenPacket> CODEC = class_9139.method_56431(new OpenHomeScreenPacket());
    
    /**
     * Returns the packet type for Fabric's networking system.
     * @return the packet type
     */
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        // All instances share one TYPE; the codec writes no bytes and decodes to one shared
        // instance, so receiving this type is the whole message.
        return TYPE;
    }
}
