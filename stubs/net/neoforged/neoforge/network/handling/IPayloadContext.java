// Stand-in for NeoForge's IPayloadContext (not the real loader): the receiving side's player and its work queue.
package net.neoforged.neoforge.network.handling;

import net.minecraft.class_1657;

public interface IPayloadContext {
    /** The server's player on the server, the client's own player on the client. */
    class_1657 player();

    /** Runs the work on the receiving side's main thread: the server's or the client's task queue. */
    void enqueueWork(Runnable work);
}
