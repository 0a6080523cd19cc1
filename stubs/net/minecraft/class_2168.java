// Stand-in for Minecraft's ServerCommandSource (CommandSourceStack) (not the real game): who runs a command, a player or the console, and what it was told.
package net.minecraft;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Supplier;

import net.minecraft.server.MinecraftServer;

public final class class_2168 {
    private final MinecraftServer server;
    private final class_3222 player;
    private final int permissionLevel;
    private final List<class_2561> console = new CopyOnWriteArrayList<>();

    public class_2168(MinecraftServer server, class_3222 player, int permissionLevel) {
        this.server = server;
        this.player = player;
        this.permissionLevel = permissionLevel;
    }

    public class_3222 method_44023() {
        return player;
    }

    public MinecraftServer getServer() {
        return server;
    }

    public boolean method_9259(int level) {
        return player != null ? player.method_5687(level) : permissionLevel >= level;
    }

    public void method_9226(Supplier<class_2561> feedback, boolean broadcastToOps) {
        tell(feedback.get());
    }

    public void method_9213(class_2561 error) {
        tell(class_2561.method_43470("§c").method_10852(error));
    }

    /** What a console source was told; a player's source tells the player. */
    public List<class_2561> getConsoleMessages() {
        return console;
    }

    private void tell(class_2561 message) {
        if (player != null) {
            player.method_43496(message);
        } else {
            console.add(message);
        }
    }
}
