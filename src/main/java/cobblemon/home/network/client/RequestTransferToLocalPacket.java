/*
 * Carries a list of UUIDs as a payload under "cobblemon_home:request_transfer_to_local". write
 * puts the count first and then each UUID in list order. read takes the count and then reads
 * exactly that many UUIDs, so both sides must keep this order.
 */
package cobblemon.home.network.client;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_2540;
import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9139;

public record RequestTransferToLocalPacket(List<UUID> pokemonUuids) implements class_8710 {
    
    public static final class_8710.class_9154<RequestTransferToLocalPacket> TYPE = 
            new class_8710.class_9154<>(class_2960.method_60655("cobblemon_home", "request_transfer_to_local"));
    
    public static final class_9139<class_2540, RequestTransferToLocalPacket> CODEC = 
            class_9139.method_56438(RequestTransferToLocalPacket::write, RequestTransferToLocalPacket::read);
    
    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }
    
    public void write(class_2540 buf) {
        buf.method_53002(pokemonUuids.size());
        for (UUID uuid : pokemonUuids) {
            buf.method_10797(uuid);
        }
    }
    
    public static RequestTransferToLocalPacket read(class_2540 buf) {
        int size = buf.readInt();
        // Capacity is capped at the readable bytes divided by 16, the size of one UUID, so a
        // declared count of 1,000,000 with 64 bytes left preallocates only 4 slots. A negative
        // count gives capacity 0, and the loop below does not run, so the list is empty.
        List<UUID> uuids = new ArrayList<>(Math.max(0, Math.min(size, buf.readableBytes() / 16)));
        for (int i = 0; i < size; i++) {
            uuids.add(buf.method_10790());
        }
        return new RequestTransferToLocalPacket(uuids);
    }
}
