package cobblemon.home;

import cobblemon.home.config.ModConfig;
import cobblemon.home.events.CobblemonEventHandler;
import cobblemon.home.storage.HomeStorage;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Common initialization for Cobblemon Home mod.
 *
 * Handles:
 * - Configuration loading
 * - Snapshot storage initialization
 * - Event registration
 */
public final class CobblemonHome {

    public static final String MOD_ID = "cobblemon_home";
    public static final Logger LOGGER = LoggerFactory.getLogger(MOD_ID);

    /**
     * Null until init() runs, so getStorage() returns null if called before that.
     */
    private static HomeStorage storage;
    /**
     * Stays false, meaning integrated, until setDedicatedServer is called.
     */
    private static boolean isDedicatedServer = false;

    /**
     * Initialize common components.
     */
    public static void init() {
        // Load configuration
        ModConfig.load();

        // Initialize storage system
        storage = new HomeStorage();

    }

    /**
     * Register event handlers.
     */
    public static void registerEvents() {
        // Register Cobblemon event handlers for snapshot tracking
        CobblemonEventHandler.register();

    }

    /**
     * Get the current configuration.
     */
    public static ModConfig getConfig() {
        // Delegates to ModConfig.get(); this class keeps no copy of the configuration.
        return ModConfig.get();
    }

    /**
     * Get the storage system.
     */
    public static HomeStorage getStorage() {
        return storage;
    }

    /**
     * Set the server type.
     *
     * @param dedicated True if this is a dedicated server, false if integrated
     */
    public static void setDedicatedServer(boolean dedicated) {
        isDedicatedServer = dedicated;
        LOGGER.info("HOME: Server type set to {}", dedicated ? "DEDICATED" : "INTEGRATED/CLIENT");
    }

    /**
     * Check if this is a dedicated server.
     *
     * @return True if dedicated server, false if integrated server
     */
    public static boolean isDedicatedServer() {
        return isDedicatedServer;
    }
}
