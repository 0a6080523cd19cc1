/*
 * Carries a single UUID as a payload under "cobblemon_home:request_withdraw". CODEC pairs the
 * static write, which takes the buffer before the packet, with read. The UUID is the whole body,
 * so write and read each move exactly one value and the record holds no other state.
 */
package cobblemon.home.network.client;

import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record RequestWithdrawPacket(UUID pokemonUuid) implements class_8710 {
    
    public static final class_8710.class_9154<RequestWithdrawPacket> TYPE = 
            new class_8710.class_9154<>(class_2960.method_60655("cobblemon_home", "request_withdraw"));
    
    public static final class_9139<class_2540, RequestWithdrawPacket> CODEC = 
            class_9139.method_56437(RequestWithdrawPacket::write, RequestWithdrawPacket::read);
    
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
    
    public static void write(class_2540 buf, RequestWithdrawPacket packet) {
        buf.method_10797(packet.pokemonUuid);
    }
    
    public static RequestWithdrawPacket read(class_2540 buf) {
        UUID pokemonUuid = buf.method_10790();
        return new RequestWithdrawPacket(pokemonUuid);
    }
}
