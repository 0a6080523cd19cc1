// Stand-in for Minecraft's MinecraftClient (Minecraft) (not the real game): the client's screen, player, game folder, server link, resources, sounds and a task queue the host runs.
package net.minecraft;

import java.io.File;

import net.minecraft.server.MinecraftServer;

public class class_310 extends class_4093 {
    /** The window's scaled size that screens are laid out in. */
    public static final int WIDTH = 640;
    public static final int HEIGHT = 360;

    private static volatile class_310 instance;

    public class_437 field_1755;
    public class_746 field_1724;
    public final File field_1697;
    final class_327 field_1772 = new class_327();
    private final MinecraftServer integratedServer;
    private final class_642 serverEntry;
    private final class_3300 resourceManager = new class_3300();
    private final class_1144 soundManager = new class_1144();

    private class_310(File runDirectory, class_746 player, MinecraftServer integratedServer, class_642 serverEntry) {
        this.field_1697 = runDirectory;
        this.field_1724 = player;
        this.integratedServer = integratedServer;
        this.serverEntry = serverEntry;
    }

    /** Host: creates (or replaces) the client; integratedServer for single-player, serverEntry when joined to a dedicated server. */
    public static class_310 start(File runDirectory, class_746 player, MinecraftServer integratedServer, class_642 serverEntry) {
        instance = new class_310(runDirectory, player, integratedServer, serverEntry);
        return instance;
    }

    public static class_310 method_1551() {
        return instance;
    }

    /** setScreen: the screen becomes current and is laid out at the window's size; null closes it. */
    public void method_1507(class_437 screen) {
        this.field_1755 = screen;
        if (screen != null) {
            screen.method_25423(this, WIDTH, HEIGHT);
        }
    }

    public MinecraftServer method_1576() {
        return integratedServer;
    }

    public class_642 method_1558() {
        return serverEntry;
    }

    /** isConnectedToLocalServer: playing on this client's own integrated server. */
    public boolean method_47392() {
        return integratedServer != null;
    }

    public class_3300 method_1478() {
        return resourceManager;
    }

    public class_1144 method_1483() {
        return soundManager;
    }
}
