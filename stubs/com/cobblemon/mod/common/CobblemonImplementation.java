// Stand-in for Cobblemon's loader implementation (not the real mod): answers the running server, which the host sets.
package com.cobblemon.mod.common;

import net.minecraft.server.MinecraftServer;

public class CobblemonImplementation {
    private volatile MinecraftServer server;

    public MinecraftServer server() {
        return server;
    }

    public void setServer(MinecraftServer server) {
        this.server = server;
    }
}
