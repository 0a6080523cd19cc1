/*
 * Empty client-to-server request identified as cobblemon_home:request_manual_deposit, built like
 * RequestDepositAllPCPacket with a unit codec that writes no payload bytes.
 */
package cobblemon.home.network;

import net.minecraft.class_2960;
import net.minecraft.class_8710;
import net.minecraft.class_9129;
import net.minecraft.class_9139;

public record RequestManualDepositPacket() implements class_8710 {

    public static final class_8710.class_9154<RequestManualDepositPacket> TYPE =
            new class_8710.class_9154<>(class_2960.method_60655("cobblemon_home", "request_manual_deposit"));

    public static final class_9139<class_9129, RequestManualDepositPacket> CODEC =
            class_9139.method_56431(new RequestManualDepositPacket());

    @Override
    public class_8710.class_9154<? extends class_8710> method_56479() {
        return TYPE;
    }

    public static void send() {
        // Requires ModNetworking.HANDLER to be assigned first; the call dereferences it without
        // checking for null.
        ModNetworking.HANDLER.sendToServer(new RequestManualDepositPacket());
    }
}
