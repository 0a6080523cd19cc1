package cobblemon.home.storage;

import cobblemon.home.CobblemonHome;

import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_3222;

/**
 * Tracks Pokédex completion per player for Magearna rewards.
 *
 * The tracker stores:
 *   - Which species each player has registered in their Pokédex
 *   - Whether the player has already received their Magearna reward
 */
public class DexCompletionTracker {

    /**
     * Pretty printing only makes the per-player files readable by hand. It does not affect
     * parsing.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    // In-memory cache: playerUuid -> PlayerDexData
    private static final Map<UUID, PlayerDexData> playerData = new ConcurrentHashMap<>();

    /**
     * Stores per-player Pokédex registration status
     */
    public static class PlayerDexData {
        // Species names that this player has registered
        private final Set<String> registeredSpecies = new HashSet<>();

        // Whether this player has already received the Magearna reward
        private boolean magearnaRewarded = false;

        /**
         * This returns the live mutable HashSet, not a copy, and it is not synchronized.
         */
        public Set<String> getRegisteredSpecies() {
            return registeredSpecies;
        }

        public boolean isMagearnaRewarded() {
            return magearnaRewarded;
        }

        public void setMagearnaRewarded(boolean rewarded) {
            this.magearnaRewarded = rewarded;
        }

        /**
         * Locale.ROOT keeps case folding the same under any default locale. "Pikachu" and
         * "pikachu" are one entry.
         */
        public void registerSpecies(String speciesName) {
            registeredSpecies.add(speciesName.toLowerCase(Locale.ROOT));
        }

        public boolean hasRegistered(String speciesName) {
            return registeredSpecies.contains(speciesName.toLowerCase(Locale.ROOT));
        }
    }

    /**
     * Register a species in this player's Pokédex and save it if it is new.
     *
     * The species name is normalized to lowercase.
     */
    public static void registerSpecies(UUID playerUuid, String speciesName) {
        PlayerDexData data = getOrLoadPlayerData(playerUuid);
        String normalizedName = speciesName.toLowerCase(Locale.ROOT);
        // The file is written only when the species is new, so repeat deposits of a known species
        // cost no disk write.
        if (!data.hasRegistered(normalizedName)) {
            data.registerSpecies(normalizedName);
            savePlayerData(playerUuid, data);
            CobblemonHome.LOGGER.debug("HOME: Registered species {} for player {}", speciesName, playerUuid);
        }
    }

    /**
     * Check if this player should receive a Magearna orb.
     *
     * Returns true ONLY if:
     *   1. Player has registered ALL possible species
     *   2. Player has NOT already received their Magearna reward
     */
    public static boolean checkAndRewardCompletion(class_3222 player) {
        // This never sets the reward flag. The caller must call markMagearnaRewarded after
        // granting the reward, or this keeps returning true.
        UUID playerUuid = player.method_5667();
        PlayerDexData data = getOrLoadPlayerData(playerUuid);

        // Already rewarded - don't reward again
        if (data.isMagearnaRewarded()) {
            return false;
        }

        // Check if this player has registered all species
        int totalSpecies = getTotalSpeciesCount();
        // This compares counts, not sets, so registered names missing from the current registry
        // still count. The totalSpecies > 0 guard below matters because a failed lookup returns 0,
        // and 0 >= 0 would otherwise pass.
        int registeredCount = data.getRegisteredSpecies().size();

        CobblemonHome.LOGGER.debug("HOME: Player {} has {}/{} species registered",
            player.method_5477().getString(), registeredCount, totalSpecies);

        // Player completed their Pokédex!
        if (registeredCount >= totalSpecies && totalSpecies > 0) {
            // Not marked as rewarded here; see markMagearnaRewarded
            return true;
        }

        return false;
    }

    /**
     * Mark that this player has received their Magearna reward.
     */
    public static void markMagearnaRewarded(UUID playerUuid) {
        PlayerDexData data = getOrLoadPlayerData(playerUuid);
        data.setMagearnaRewarded(true);
        savePlayerData(playerUuid, data);
        CobblemonHome.LOGGER.info("HOME: Marked Magearna reward as claimed for player {}", playerUuid);
    }

    /**
     * Get the total number of species in Cobblemon's registry.
     */
    public static int getTotalSpeciesCount() {
        try {
            // getSpecies is looked up by name at runtime, so a missing or changed method is only
            // caught here.
            Method getSpeciesMethod = PokemonSpecies.class.getMethod("getSpecies");
            @SuppressWarnings("unchecked")
            Collection<Species> allSpecies = (Collection<Species>) getSpeciesMethod.invoke(PokemonSpecies.INSTANCE);
            return allSpecies.size();
        } catch (Exception e) {
            CobblemonHome.LOGGER.error("HOME: Failed to get species count", e);
            // 0 means the count is unknown, and checkAndRewardCompletion then never reports
            // completion.
            return 0;
        }
    }

    /**
     * Get the count of species registered by a specific player.
     */
    public static int getRegisteredCount(UUID playerUuid) {
        return getOrLoadPlayerData(playerUuid).getRegisteredSpecies().size();
    }

    /**
     * Check if a player has already received their Magearna reward.
     */
    public static boolean hasMagearnaReward(UUID playerUuid) {
        return getOrLoadPlayerData(playerUuid).isMagearnaRewarded();
    }

    // ==================== Internal Helpers ====================

    private static Path getTrackerDirectory() {
        return Paths.get("cobblemon_home").resolve("dex_tracker");
    }

    private static Path getPlayerFile(UUID playerUuid) {
        return getTrackerDirectory().resolve(playerUuid.toString() + ".json");
    }

    /**
     * The cache wins once filled: the file is re-read only after clearCache. Check-then-put is not
     * atomic, so two threads can both load and the later put replaces the earlier object.
     */
    private static PlayerDexData getOrLoadPlayerData(UUID playerUuid) {
        PlayerDexData data = playerData.get(playerUuid);
        if (data != null) {
            return data;
        }

        // Try loading from disk
        Path file = getPlayerFile(playerUuid);
        if (Files.exists(file)) {
            try (Reader reader = Files.newBufferedReader(file)) {
                // Any read or parse error, including a non-object or null result, lands in the
                // catch below.
                JsonObject json = GSON.fromJson(reader, JsonObject.class);
                data = new PlayerDexData();

                // Load registered species
                if (json.has("registeredSpecies")) {
                    JsonArray species = json.getAsJsonArray("registeredSpecies");
                    for (JsonElement elem : species) {
                        // Names are lowercased again on load, so mixed-case entries in the file
                        // still match.
                        data.registerSpecies(elem.getAsString());
                    }
                }

                // Load Magearna reward status
                if (json.has("magearnaRewarded")) {
                    data.setMagearnaRewarded(json.get("magearnaRewarded").getAsBoolean());
                }

                playerData.put(playerUuid, data);
                return data;

            } catch (Exception e) {
                // The player then gets a fresh empty record, and their next save overwrites the
                // unreadable file.
                CobblemonHome.LOGGER.error("HOME: Failed to load dex tracker for {}", playerUuid, e);
            }
        }

        // Create new data
        data = new PlayerDexData();
        playerData.put(playerUuid, data);
        return data;
    }

    private static void savePlayerData(UUID playerUuid, PlayerDexData data) {
        Path file = getPlayerFile(playerUuid);
        try {
            // Needed before the first save, when the tracker directory may not exist yet.
            Files.createDirectories(file.getParent());

            JsonObject json = new JsonObject();

            // Save registered species
            JsonArray speciesArray = new JsonArray();
            for (String species : data.getRegisteredSpecies()) {
                speciesArray.add(species);
            }
            json.add("registeredSpecies", speciesArray);

            // Save Magearna reward status
            json.addProperty("magearnaRewarded", data.isMagearnaRewarded());

            // This truncates and rewrites the whole record on every save.
            try (Writer writer = Files.newBufferedWriter(file)) {
                GSON.toJson(json, writer);
            }
        } catch (IOException e) {
            // Failure is only logged, so memory can hold state the file lacks until a later save
            // succeeds.
            CobblemonHome.LOGGER.error("HOME: Failed to save dex tracker for {}", playerUuid, e);
        }
    }

    /**
     * Clear cache
     */
    public static void clearCache() {
        // Every change is saved at once, so clearing only forces each player's next access to
        // re-read from disk.
        playerData.clear();
    }
}
