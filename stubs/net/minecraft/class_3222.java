// Stand-in for Minecraft's ServerPlayerEntity (ServerPlayer) (not the real game): a player on a server.
package net.minecraft;

import java.util.UUID;

import net.minecraft.server.MinecraftServer;

public class class_3222 extends class_1657 {
    public final MinecraftServer field_13995;

    public class_3222(MinecraftServer server, UUID uuid, String name) {
        super(uuid, name);
        this.field_13995 = server;
    }
}
