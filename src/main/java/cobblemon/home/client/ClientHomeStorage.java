/*
 * Reads, lists, deletes and writes a player's snapshot JSON files on the client, under the game
 * directory at cobblemon_home/data/<playerUuid> and cobblemon_home/client/<playerUuid>.
 * readLocalSnapshots scans both directories for *.json files and turns each one into a
 * SyncClientSnapshotsPacket.ClientSnapshotData. hasLocalSnapshots stops at the first matching
 * file. deleteLocalSnapshot removes <pokemonUuid>.json from the first directory that holds it, and
 * saveLocalSnapshot writes only into the data directory. Every public method needs
 * class_310.method_1551().field_1724 to be non-null, because that player's UUID picks the
 * directories. Failures are logged and give an empty list or false instead of an exception.
 */
package cobblemon.home.client;

import cobblemon.home.CobblemonHome;
import cobblemon.home.network.client.SyncClientSnapshotsPacket;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import net.minecraft.class_310;

/**
 * Client-side storage for reading snapshots from client filesystem
 * Used for cross-world transfers
 */
public class ClientHomeStorage {

    /**
     * One compact instance serves parsing and the re-serializing of pokemonData. saveLocalSnapshot
     * builds its own pretty-printing instance instead.
     */
    private static final Gson GSON = new GsonBuilder().create();

    /**
     * Read all local snapshot files from the client's filesystem
     *
     * @return List of snapshot data extracted from local files
     */
    public static List<SyncClientSnapshotsPacket.ClientSnapshotData> readLocalSnapshots() {
        // This one list is returned on every path. If the outer catch fires partway, the snapshots
        // collected before the failure are still returned.
        List<SyncClientSnapshotsPacket.ClientSnapshotData> snapshots = new ArrayList<>();

        try {
            class_310 mc = class_310.method_1551();
            // Without a player there is no UUID to pick the directories, so the list comes back
            // empty.
            if (mc.field_1724 == null) {
                CobblemonHome.LOGGER.warn("HOME CLIENT: Cannot read local snapshots - player not available");
                return snapshots;
            }

            UUID playerUuid = mc.field_1724.method_5667();

            // Check both data and client directories
            Path[] storagePaths = getClientStoragePaths(playerUuid);

            // Entries go into a single list in path order, with the data directory first and then
            // the client directory.
            for (Path storagePath : storagePaths) {
                // A missing directory is normal and is logged only at debug level.
                if (!Files.exists(storagePath)) {
                    CobblemonHome.LOGGER.debug("HOME CLIENT: No local storage found at {}", storagePath);
                    continue;
                }

                // The glob keeps only *.json names, and the stream is closed by
                // try-with-resources. An IOException here skips to the outer catch, so any
                // directory not yet scanned is not read.
                try (DirectoryStream<Path> stream = Files.newDirectoryStream(storagePath, "*.json")) {
                    for (Path file : stream) {
                        // A per-file catch means a malformed file, or one that lacks a required
                        // key, is logged and skipped while the other files are still read.
                        try {
                            SyncClientSnapshotsPacket.ClientSnapshotData snapshot = readSnapshotFile(file);
                            // A null comes from a file that parses to no JSON, such as an empty
                            // file.
                            if (snapshot != null) {
                                snapshots.add(snapshot);
                            }
                        } catch (Exception e) {
                            CobblemonHome.LOGGER.error("HOME CLIENT: Failed to read snapshot from {}", file, e);
                        }
                    }
                }
            }

            CobblemonHome.LOGGER.info("HOME CLIENT: Read {} local snapshots for cross-world transfer", snapshots.size());

        } catch (Exception e) {
            CobblemonHome.LOGGER.error("HOME CLIENT: Failed to read local snapshots", e);
        }

        return snapshots;
    }

    /**
     * Get paths to check for client-side storage
     */
    private static Path[] getClientStoragePaths(UUID playerUuid) {
        // The paths are rebuilt on each call from the current game directory and player UUID.
        Path gameDir = class_310.method_1551().field_1697.toPath();
        Path homeDir = gameDir.resolve("cobblemon_home");

        // The order matters: readLocalSnapshots lists data-directory files first, and
        // deleteLocalSnapshot deletes from the first directory that contains the file.
        return new Path[] {
            // Data directory first
            homeDir.resolve("data").resolve(playerUuid.toString()),
            // Then the client-specific directory
            homeDir.resolve("client").resolve(playerUuid.toString())
        };
    }

    /**
     * Read a single snapshot JSON file and convert to ClientSnapshotData
     */
    private static SyncClientSnapshotsPacket.ClientSnapshotData readSnapshotFile(Path file) throws IOException {
        // Any IOException propagates to the caller's per-file or outer catch. The reader is closed
        // either way.
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonObject json = GSON.fromJson(reader, JsonObject.class);
            // Gson returns null when the input holds no JSON value at all.
            if (json == null) {
                return null;
            }

            // Extract shared snapshot metadata
            String pokemonUuid = json.get("pokemonUuid").getAsString();
            // pokemonUuid, originWorldUuid, originWorldName, snapshotTimestamp, speciesName, level
            // and isShiny are required. If one is absent, json.get returns null and the getAs call
            // throws, so the caller drops the file.
            String originWorldUuid = json.get("originWorldUuid").getAsString();
            String originWorldName = json.get("originWorldName").getAsString();
            long snapshotTimestamp = json.get("snapshotTimestamp").getAsLong();

            // Extract display-only fields
            String speciesName = json.get("speciesName").getAsString();
            // Optional keys fall back to defaults: nickname and heldItem to null, nature and
            // ability to "Unknown", gender to "Genderless". A key that is present with an explicit
            // JSON null still throws when read.
            String nickname = json.has("nickname") ? json.get("nickname").getAsString() : null;
            int level = json.get("level").getAsInt();
            boolean isShiny = json.get("isShiny").getAsBoolean();
            String nature = json.has("nature") ? json.get("nature").getAsString() : "Unknown";
            String ability = json.has("ability") ? json.get("ability").getAsString() : "Unknown";
            String gender = json.has("gender") ? json.get("gender").getAsString() : "Genderless";
            String heldItem = json.has("heldItem") ? json.get("heldItem").getAsString() : null;

            // Extract IVs
            int ivHp = json.has("ivHp") ? json.get("ivHp").getAsInt() : 0;
            // Each absent IV key becomes 0. For example, a file with only ivHp 31 yields 31, 0, 0,
            // 0, 0, 0.
            int ivAtk = json.has("ivAtk") ? json.get("ivAtk").getAsInt() : 0;
            int ivDef = json.has("ivDef") ? json.get("ivDef").getAsInt() : 0;
            int ivSpAtk = json.has("ivSpAtk") ? json.get("ivSpAtk").getAsInt() : 0;
            int ivSpDef = json.has("ivSpDef") ? json.get("ivSpDef").getAsInt() : 0;
            int ivSpeed = json.has("ivSpeed") ? json.get("ivSpeed").getAsInt() : 0;

            // Extract EVs
            int evHp = json.has("evHp") ? json.get("evHp").getAsInt() : 0;
            // EVs follow the same rule, with each absent key read as 0.
            int evAtk = json.has("evAtk") ? json.get("evAtk").getAsInt() : 0;
            int evDef = json.has("evDef") ? json.get("evDef").getAsInt() : 0;
            int evSpAtk = json.has("evSpAtk") ? json.get("evSpAtk").getAsInt() : 0;
            int evSpDef = json.has("evSpDef") ? json.get("evSpDef").getAsInt() : 0;
            int evSpeed = json.has("evSpeed") ? json.get("evSpeed").getAsInt() : 0;

            // Extract Pokemon data
            JsonObject pokemonData = json.getAsJsonObject("pokemonData");
            // The nested object is turned back into a compact JSON string for the packet record.
            // When it is absent, the string "{}" is sent instead.
            String pokemonDataJson = pokemonData != null ? GSON.toJson(pokemonData) : "{}";

            // The argument order must match the ClientSnapshotData constructor, since many of the
            // values share a type and a swap would still compile.
            return new SyncClientSnapshotsPacket.ClientSnapshotData(
                pokemonUuid, originWorldUuid, originWorldName, snapshotTimestamp,
                speciesName, nickname, level, isShiny,
                nature, ability, gender, heldItem,
                ivHp, ivAtk, ivDef, ivSpAtk, ivSpDef, ivSpeed,
                evHp, evAtk, evDef, evSpAtk, evSpDef, evSpeed,
                pokemonDataJson
            );
        }
    }

    /**
     * Check if client has any local snapshots
     */
    public static boolean hasLocalSnapshots() {
        // Any exception, including one from opening the directory stream, is reported as false.
        try {
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 == null) {
                return false;
            }

            Path[] storagePaths = getClientStoragePaths(mc.field_1724.method_5667());

            for (Path storagePath : storagePaths) {
                if (Files.exists(storagePath)) {
                    try (DirectoryStream<Path> stream = Files.newDirectoryStream(storagePath, "*.json")) {
                        // Only the presence of a *.json name is checked, without parsing. A file
                        // that readLocalSnapshots would skip still makes this return true.
                        if (stream.iterator().hasNext()) {
                            return true;
                        }
                    }
                }
            }

            return false;

        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Delete a local snapshot file from the client filesystem
     *
     * @param pokemonUuid UUID of the Pokemon snapshot to delete
     * @return true if deleted successfully, false otherwise
     */
    public static boolean deleteLocalSnapshot(UUID pokemonUuid) {
        try {
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 == null) {
                CobblemonHome.LOGGER.warn("HOME CLIENT: Cannot delete local snapshot - player not available");
                return false;
            }

            Path[] storagePaths = getClientStoragePaths(mc.field_1724.method_5667());

            for (Path storagePath : storagePaths) {
                // The file name <pokemonUuid>.json matches the name saveLocalSnapshot writes.
                Path snapshotFile = storagePath.resolve(pokemonUuid.toString() + ".json");

                if (Files.exists(snapshotFile)) {
                    Files.delete(snapshotFile);
                    CobblemonHome.LOGGER.info("HOME CLIENT: Deleted local snapshot {}", pokemonUuid);
                    // The method returns after the first deletion, so if the data directory had
                    // the file, a copy in the client directory is left in place.
                    return true;
                }
            }

            // Reached when neither directory holds the file.
            CobblemonHome.LOGGER.warn("HOME CLIENT: Local snapshot file not found for {}", pokemonUuid);
            return false;

        } catch (Exception e) {
            CobblemonHome.LOGGER.error("HOME CLIENT: Failed to delete local snapshot {}", pokemonUuid, e);
            return false;
        }
    }

    /**
     * Save a local snapshot file to the client filesystem
     *
     * @param snapshotJson The snapshot JSON data as string
     * @return true if saved successfully, false otherwise
     */
    public static boolean saveLocalSnapshot(String snapshotJson) {
        try {
            class_310 mc = class_310.method_1551();
            if (mc.field_1724 == null) {
                CobblemonHome.LOGGER.warn("HOME CLIENT: Cannot save local snapshot - player not available");
                return false;
            }

            // Parse snapshot to extract UUID
            JsonObject json = GSON.fromJson(snapshotJson, JsonObject.class);
            // pokemonUuid is needed to name the file. If its value is not a valid UUID,
            // UUID.fromString throws, and the method returns false through the catch.
            if (json == null || !json.has("pokemonUuid")) {
                CobblemonHome.LOGGER.error("HOME CLIENT: Invalid snapshot JSON");
                return false;
            }

            UUID pokemonUuid = UUID.fromString(json.get("pokemonUuid").getAsString());
            UUID playerUuid = mc.field_1724.method_5667();

            // Create storage directory
            Path gameDir = mc.field_1697.toPath();
            // Saves always go to the data directory and never to the client directory.
            Path storagePath = gameDir.resolve("cobblemon_home").resolve("data").resolve(playerUuid.toString());
            // Creates any missing parent directories and does nothing if the path already exists.
            Files.createDirectories(storagePath);

            // Write snapshot file
            Path snapshotFile = storagePath.resolve(pokemonUuid.toString() + ".json");
            // With default options the writer creates the file or truncates an existing one, so
            // saving the same Pokemon again overwrites its earlier snapshot.
            try (Writer writer = Files.newBufferedWriter(snapshotFile)) {
                Gson prettyGson = new GsonBuilder().setPrettyPrinting().create();
                // The parsed object is written out again, pretty-printed, instead of the caller's
                // original string.
                prettyGson.toJson(json, writer);
            }

            // speciesName is optional here because it is used only in the log message.
            CobblemonHome.LOGGER.info("HOME CLIENT: Saved local snapshot {} ({})",
                json.has("speciesName") ? json.get("speciesName").getAsString() : "Unknown",
                pokemonUuid);
            return true;

        } catch (Exception e) {
            CobblemonHome.LOGGER.error("HOME CLIENT: Failed to save local snapshot", e);
            return false;
        }
    }
}
