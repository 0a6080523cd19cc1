// Stand-in for Minecraft's MinecraftServer (not the real game): world folder, seed, level name, players and a task queue the host runs in order.
package net.minecraft.server;

import java.nio.file.Path;

import net.minecraft.class_1937;
import net.minecraft.class_2960;
import net.minecraft.class_3218;
import net.minecraft.class_3324;
import net.minecraft.class_4093;
import net.minecraft.class_5218;
import net.minecraft.class_5219;
import net.minecraft.class_5455;

public class MinecraftServer extends class_4093 {
    private final Path worldFolder;
    private final class_3218 overworld;
    private final class_5219 saveProperties;
    private final boolean dedicated;
    private final class_3324 playerManager = new class_3324();
    private final class_5455 registryManager = new class_5455();

    public MinecraftServer(Path worldFolder, long seed, String levelName, boolean dedicated) {
        this.worldFolder = worldFolder;
        this.overworld = new class_3218(seed);
        this.saveProperties = new class_5219(levelName);
        this.dedicated = dedicated;
    }

    public class_3324 method_3760() {
        return playerManager;
    }

    public boolean method_3816() {
        return dedicated;
    }

    /**
     * Only the overworld key gives a world here. The game also returns the Nether, the End and any
     * other loaded dimension.
     */
    public class_3218 method_3847(class_2960 worldKey) {
        return worldKey.equals(class_1937.field_25179) ? overworld : null;
    }

    public Path method_27050(class_5218 savePath) {
        return worldFolder.resolve(savePath.relativePath());
    }

    public class_5219 method_27728() {
        return saveProperties;
    }

    public class_5455 method_30611() {
        return registryManager;
    }
}
