// Stand-in for Minecraft's CustomPayload (CustomPacketPayload) (not the real game): a packet identified by its Id.
package net.minecraft;

public interface class_8710 {
    class_9154<? extends class_8710> method_56479();

    // Stand-in for CustomPayload.Id (Type): the identifier of a payload type.
    record class_9154<T extends class_8710>(class_2960 id) {
    }
}
