/*
 * Holds the favorite Pokemon UUIDs in a static set shared by all callers. The set is filled on
 * first use from cobblemon_home/favorites.json, stored as a JSON array of UUID strings. isFavorite
 * only reads the set. toggleFavorite and setFavorite change it and then rewrite the whole file,
 * and errors during the load or the save are swallowed.
 */
package cobblemon.home.client;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

/**
 * Client-side favorites storage.
 * Stores favorite Pokemon UUIDs in a file that persists across worlds and servers.
 */
public class FavoritesManager {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    /**
     * This relative path is resolved against the process working directory.
     */
    private static final Path FAVORITES_FILE = Paths.get("cobblemon_home", "favorites.json");

    private static Set<UUID> favorites = new HashSet<>();
    /**
     * Set before the read is attempted, so a load that fails is not tried again.
     */
    private static boolean loaded = false;

    /**
     * Check if a Pokemon is favorited.
     */
    public static boolean isFavorite(UUID pokemonUuid) {
        loadIfNeeded();
        return favorites.contains(pokemonUuid);
    }

    /**
     * Toggle favorite status for a Pokemon.
     */
    public static void toggleFavorite(UUID pokemonUuid) {
        loadIfNeeded();
        if (favorites.contains(pokemonUuid)) {
            favorites.remove(pokemonUuid);
        } else {
            favorites.add(pokemonUuid);
        }
        save();
    }

    /**
     * Set favorite status for a Pokemon.
     */
    public static void setFavorite(UUID pokemonUuid, boolean favorite) {
        loadIfNeeded();
        if (favorite) {
            favorites.add(pokemonUuid);
        } else {
            favorites.remove(pokemonUuid);
        }
        save();
    }

    private static void loadIfNeeded() {
        if (loaded) return;
        loaded = true;

        try {
            if (Files.exists(FAVORITES_FILE)) {
                try (Reader reader = Files.newBufferedReader(FAVORITES_FILE)) {
                    Type listType = new TypeToken<List<String>>(){}.getType();
                    List<String> uuidStrings = GSON.fromJson(reader, listType);
                    // Gson yields null for an empty file, which leaves the set empty.
                    if (uuidStrings != null) {
                        for (String s : uuidStrings) {
                            // Bad entries are dropped one at a time, and they disappear from the
                            // file on the next save, since saving writes only the set's contents.
                            try {
                                favorites.add(UUID.fromString(s));
                            } catch (Exception e) {
                                // Skip invalid UUIDs
                            }
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Keep whatever favorites were loaded on error
        }
    }

    private static void save() {
        try {
            // Creates the cobblemon_home directory if it does not exist yet.
            Files.createDirectories(FAVORITES_FILE.getParent());

            List<String> uuidStrings = new ArrayList<>();
            // The order in the file follows HashSet iteration, so it is unspecified.
            for (UUID uuid : favorites) {
                uuidStrings.add(uuid.toString());
            }

            // The file is truncated and rewritten in full on every change.
            try (Writer writer = Files.newBufferedWriter(FAVORITES_FILE)) {
                GSON.toJson(uuidStrings, writer);
            }
        } catch (Exception e) {
            // Silent fail
        }
    }
}
