/*
 * Keeps the mod's three settings in one shared static instance, read from and written to a
 * pretty-printed JSON file under the working folder's config directory. load() replaces that
 * instance with a new object, so a reference taken from get() before loading keeps the old values.
 * save() writes whatever the instance holds at that moment, and setters change settings in memory
 * only until save() runs.
 */
package cobblemon.home.config;

import cobblemon.home.CobblemonHome;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;

/**
 * Mod configuration, kept in config/cobblemon_home.json.
 */
public class ModConfig {
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path CONFIG_FILE = Paths.get("config", "cobblemon_home.json");

    /**
     * Defaults exist before load() runs, and every assignment below stores a non-null object, so
     * get() never returns null.
     */
    private static ModConfig instance = new ModConfig();

    // Allow moving snapshots between the server and the client's local storage
    private boolean allowCrossWorldTransfers = false;
    // Render 3D models instead of sprites
    private boolean use3DModels = false;
    // Sprite pack: 0 = default, 1 = Xaeros, 2 = E19
    private int spritePack = 0;

    /**
     * Load the configuration from disk; defaults when there is no file.
     */
    public static void load() {
        if (Files.exists(CONFIG_FILE)) {
            try (Reader reader = Files.newBufferedReader(CONFIG_FILE)) {
                // Gson builds the object through the no-arg constructor, so keys missing from the
                // file keep their defaults; an empty file yields null, which is handled on the
                // next line.
                ModConfig loaded = GSON.fromJson(reader, ModConfig.class);
                instance = loaded != null ? loaded : new ModConfig();
                return;
            } catch (Exception e) {
                // An unreadable or malformed file falls through to defaults, and the next save()
                // overwrites it.
                CobblemonHome.LOGGER.error("HOME: Failed to load config, using defaults", e);
            }
        }
        instance = new ModConfig();
    }

    /**
     * Save the configuration to disk.
     */
    public static void save() {
        try {
            // Creates the config folder first, so the first save on a fresh install does not fail.
            Files.createDirectories(CONFIG_FILE.getParent());
            try (Writer writer = Files.newBufferedWriter(CONFIG_FILE)) {
                GSON.toJson(instance, writer);
            }
        } catch (IOException e) {
            CobblemonHome.LOGGER.error("HOME: Failed to save config", e);
        }
    }

    public static ModConfig get() {
        return instance;
    }

    public static boolean isAllowCrossWorldTransfers() {
        return instance.allowCrossWorldTransfers;
    }

    public boolean getAllowCrossWorldTransfers() {
        return allowCrossWorldTransfers;
    }

    public void setAllowCrossWorldTransfers(boolean allowCrossWorldTransfers) {
        this.allowCrossWorldTransfers = allowCrossWorldTransfers;
    }

    public boolean getUse3DModels() {
        return use3DModels;
    }

    public void setUse3DModels(boolean use3DModels) {
        this.use3DModels = use3DModels;
    }

    public int getSpritePack() {
        return spritePack;
    }

    public void setSpritePack(int spritePack) {
        this.spritePack = spritePack;
    }

    /**
     * The texture folder of the chosen sprite pack.
     */
    public String getSpritePathPrefix() {
        // Any value not listed falls to the default folder; for example, spritePack 5 or -1 both
        // give textures/pokemon/.
        return switch (spritePack) {
            case 1 -> "textures/pokemon/xaeros/";
            case 2 -> "textures/pokemon/e19/";
            default -> "textures/pokemon/";
        };
    }
}
