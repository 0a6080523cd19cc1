/*
 * Keeps deposited Pokemon as JSON snapshot files, one per Pokemon, under
 * cobblemon_home/data/<player UUID>/<Pokemon UUID>.json, backed by an in-memory cache keyed by
 * player and then by Pokemon. A deposit serializes the Pokemon and keeps any origin-world metadata
 * it already carries. It flattens searchable fields beside the full data, writes the file, caches
 * the snapshot and registers the species with DexCompletionTracker. A withdrawal rebuilds the
 * Pokemon from the cached snapshot and then deletes it. Every read goes through
 * loadPlayerSnapshots, which reads a player's directory once until clearCache empties the cache.
 * setCurrentWorld must run before any deposit can succeed.
 */
package cobblemon.home.storage;

import cobblemon.home.CobblemonHome;

import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.EVs;
import com.cobblemon.mod.common.pokemon.IVs;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.io.Writer;
import java.nio.file.DirectoryStream;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Collection;
import java.util.Collections;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2960;
import net.minecraft.class_3222;
import net.minecraft.class_5455;
import net.minecraft.class_7923;

public class HomeStorage {
    /**
     * Pretty-printed so the snapshot files stay readable; it is used both to write and to read
     * them.
     */
    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();

    /**
     * Outer key is the player UUID and inner key the Pokemon UUID. A present entry, even an empty
     * map, marks that player as already loaded, so loadPlayerSnapshots will not read the disk
     * again.
     */
    private final Map<UUID, Map<UUID, PokemonSnapshot>> playerSnapshots = new ConcurrentHashMap<>();
    /**
     * Null until setCurrentWorld is called, and depositPokemon refuses while it is null; it
     * becomes the origin world of Pokemon deposited with no earlier origin metadata.
     */
    private UUID currentWorldUuid;
    private String currentWorldName;

    /**
     * No validation is done here; a null UUID simply makes later deposits fail the guard in
     * depositPokemon.
     */
    public void setCurrentWorld(UUID worldUuid, String worldName) {
        this.currentWorldUuid = worldUuid;
        this.currentWorldName = worldName;
    }

    public UUID getCurrentWorldUuid() {
        return currentWorldUuid;
    }

    /**
     * Returns true only when the file is written, the cache is updated and the species is
     * registered; any exception, including the UncheckedIOException from saveSnapshot, is logged
     * and yields false. This method only copies the Pokemon and does not take it away from the
     * player.
     */
    public boolean depositPokemon(class_3222 player, Pokemon pokemon, class_5455 registryAccess) {
        if (currentWorldUuid == null) {
            CobblemonHome.LOGGER.warn("HOME: Cannot deposit - world UUID not set");
            return false;
        }

        UUID pokemonUuid = pokemon.getUuid();
        UUID playerUuid = player.method_5667();
        // Used as the snapshot timestamp only when no preserved origin is found below.
        long now = System.currentTimeMillis();

        try {
            // Serialize Pokemon to JSON
            JsonObject pokemonData = pokemon.saveToJSON(registryAccess, new JsonObject());

            // Check if this is a re-deposit - preserve the ORIGINAL origin world from persistent data
            UUID originWorldUuid = currentWorldUuid;
            // These defaults stand for a first deposit and are overwritten when origin metadata is
            // found.
            String originWorldName = currentWorldName;
            long snapshotTimestamp = now;

            // Check persistent NBT data first
            class_2487 persistentData = pokemon.getPersistentData();
            // Persistent data takes priority; the JSON keys are consulted only when this key is
            // absent, so the two sources are never merged.
            if (persistentData.method_10545("cobblemon_home_origin_world_uuid")) {
                try {
                    originWorldUuid = UUID.fromString(persistentData.method_10558("cobblemon_home_origin_world_uuid"));
                    originWorldName = persistentData.method_10558("cobblemon_home_origin_world_name");
                    snapshotTimestamp = persistentData.method_10537("cobblemon_home_origin_timestamp");
                    CobblemonHome.LOGGER.debug("HOME: Preserving original origin world from persistent data: {}", originWorldName);
                    // Remove metadata from persistent data
                    persistentData.method_10551("cobblemon_home_origin_world_uuid");
                    persistentData.method_10551("cobblemon_home_origin_world_name");
                    persistentData.method_10551("cobblemon_home_origin_timestamp");
                } catch (Exception e) {
                    CobblemonHome.LOGGER.warn("HOME: Failed to parse stored origin world from persistent data, using current world", e);
                }
            }
            // Fallback: check JSON metadata
            else if (pokemonData.has("cobblemon_home_origin_world_uuid")) {
                try {
                    originWorldUuid = UUID.fromString(pokemonData.get("cobblemon_home_origin_world_uuid").getAsString());
                    originWorldName = pokemonData.get("cobblemon_home_origin_world_name").getAsString();
                    snapshotTimestamp = pokemonData.get("cobblemon_home_origin_timestamp").getAsLong();
                    CobblemonHome.LOGGER.debug("HOME: Preserving original origin world from JSON: {}", originWorldName);
                    // Remove metadata from JSON
                    pokemonData.remove("cobblemon_home_origin_world_uuid");
                    pokemonData.remove("cobblemon_home_origin_world_name");
                    pokemonData.remove("cobblemon_home_origin_timestamp");
                } catch (Exception e) {
                    CobblemonHome.LOGGER.warn("HOME: Failed to parse stored origin world from JSON, using current world", e);
                }
            }

            // Extract searchable metadata
            String speciesName = pokemon.getSpecies().getName();
            // Null when no nickname is set; saveSnapshot then leaves the nickname key out of the
            // file.
            String nickname = pokemon.getNickname() != null ? pokemon.getNickname().getString() : null;
            int level = pokemon.getLevel();
            boolean isShiny = pokemon.getShiny();

            // Extract nature, ability, and gender
            String nature = pokemon.getNature().getName().method_12832();
            String ability = pokemon.getAbility().getName();
            String gender = pokemon.getGender().name();

            // Extract IVs
            IVs ivs = pokemon.getIvs();
            // Each IV is copied into a primitive int, one per stat, to match the flat fields of
            // the snapshot.
            int ivHp = ivs.get(Stats.HP);
            int ivAtk = ivs.get(Stats.ATTACK);
            int ivDef = ivs.get(Stats.DEFENCE);
            int ivSpAtk = ivs.get(Stats.SPECIAL_ATTACK);
            int ivSpDef = ivs.get(Stats.SPECIAL_DEFENCE);
            int ivSpeed = ivs.get(Stats.SPEED);

            // Extract EVs
            EVs evs = pokemon.getEvs();
            // EVs are flattened the same way as the IVs.
            int evHp = evs.get(Stats.HP);
            int evAtk = evs.get(Stats.ATTACK);
            int evDef = evs.get(Stats.DEFENCE);
            int evSpAtk = evs.get(Stats.SPECIAL_ATTACK);
            int evSpDef = evs.get(Stats.SPECIAL_DEFENCE);
            int evSpeed = evs.get(Stats.SPEED);

            // Extract held item
            String heldItem = null;
            class_1799 heldItemStack = pokemon.heldItem();
            // An empty stack leaves heldItem null, and the file then has no heldItem key;
            // otherwise the item's registry key is stored in string form.
            if (!heldItemStack.method_7960()) {
                class_2960 itemKey = class_7923.field_41178.method_10221(heldItemStack.method_7909());
                heldItem = itemKey.toString();
            }

            // Create snapshot with preserved origin world
            PokemonSnapshot snapshot = new PokemonSnapshot(
                pokemonUuid,
                originWorldUuid,
                playerUuid,
                originWorldName,
                snapshotTimestamp,
                pokemonData,
                speciesName, nickname, level, isShiny,
                nature, ability, gender,
                ivHp, ivAtk, ivDef, ivSpAtk, ivSpDef, ivSpeed,
                evHp, evAtk, evDef, evSpAtk, evSpDef, evSpeed,
                heldItem
            );

            // Save to disk
            saveSnapshot(playerUuid, snapshot);

            // Store in memory cache
            playerSnapshots.computeIfAbsent(playerUuid, k -> new ConcurrentHashMap<>())
                .put(pokemonUuid, snapshot);

            // Register species in Pokédex for completion tracking
            DexCompletionTracker.registerSpecies(playerUuid, speciesName);

            // Reaching this line means all steps succeeded. If saveSnapshot throws, the cache
            // update and the dex registration are skipped, so the cache never holds a snapshot
            // whose write failed.
            CobblemonHome.LOGGER.debug("HOME: Pokemon deposited - {} ({})", nickname != null ? nickname : speciesName, pokemonUuid);
            return true;

        } catch (Exception e) {
            // The Pokemon itself is unchanged by a failed deposit except for any origin keys
            // already stripped from its persistent data.
            CobblemonHome.LOGGER.error("HOME: Failed to deposit Pokemon", e);
            return false;
        }
    }

    /**
     * Returns null when no snapshot exists, when deserialization yields null or when anything
     * throws. The snapshot is deleted only after the Pokemon is rebuilt, so a failed rebuild
     * leaves it stored. If the delete throws, the built Pokemon is discarded, null is returned and
     * the snapshot stays.
     */
    public Pokemon withdrawPokemon(class_3222 player, UUID pokemonUuid, class_5455 registryAccess) {
        try {
            PokemonSnapshot snapshot = getSnapshot(player.method_5667(), pokemonUuid);
            if (snapshot == null) {
                CobblemonHome.LOGGER.warn("HOME: Cannot withdraw - snapshot not found for {}", pokemonUuid);
                return null;
            }

            // Deserialize Pokemon from JSON
            Pokemon pokemon = Pokemon.Companion.loadFromJSON(registryAccess, snapshot.getPokemonData());
            // Checked before deleting so a bad snapshot is never lost.
            if (pokemon == null) {
                CobblemonHome.LOGGER.error("HOME: Failed to deserialize Pokemon from snapshot {}", pokemonUuid);
                return null;
            }

            // Delete snapshot
            deleteSnapshot(player.method_5667(), pokemonUuid);

            // The nickname is used when present, else the species name, matching the deposit log.
            CobblemonHome.LOGGER.debug("HOME: Pokemon withdrawn - {} ({})", snapshot.getNickname() != null ? snapshot.getNickname() : snapshot.getSpeciesName(), pokemonUuid);
            return pokemon;

        } catch (Exception e) {
            CobblemonHome.LOGGER.error("HOME: Failed to withdraw Pokemon {}", pokemonUuid, e);
            return null;
        }
    }

    /**
     * Deletes from disk first and from the cache second. If the file delete throws, the cache
     * entry is kept so memory still matches disk, and the UncheckedIOException reaches the caller;
     * a file that does not exist is not an error.
     */
    public void deleteSnapshot(UUID playerUuid, UUID pokemonUuid) {
        // Delete from disk
        Path snapshotFile = getSnapshotPath(playerUuid, pokemonUuid);
        try {
            Files.deleteIfExists(snapshotFile);
        } catch (IOException e) {
            CobblemonHome.LOGGER.error("HOME: Failed to delete snapshot file", e);
            throw new UncheckedIOException(e);
        }

        // Remove from cache
        Map<UUID, PokemonSnapshot> playerCache = playerSnapshots.get(playerUuid);
        // Null when this player was never loaded, in which case there is nothing to remove.
        if (playerCache != null) {
            playerCache.remove(pokemonUuid);
        }
    }

    /**
     * Warms the cache ahead of reads; it does nothing if the player is already loaded.
     */
    public void preloadPlayerSnapshots(UUID playerUuid) {
        loadPlayerSnapshots(playerUuid);
    }

    /**
     * Returns a live view of the cached values, not a copy, so later deposits and withdrawals show
     * up in it; iteration over a ConcurrentHashMap view does not throw on concurrent change.
     */
    public Collection<PokemonSnapshot> getPlayerSnapshots(UUID playerUuid) {
        loadPlayerSnapshots(playerUuid);

        Map<UUID, PokemonSnapshot> cache = playerSnapshots.get(playerUuid);
        return cache != null ? cache.values() : Collections.emptyList();
    }

    /**
     * Null when the player has no snapshot with that Pokemon UUID.
     */
    public PokemonSnapshot getSnapshot(UUID playerUuid, UUID pokemonUuid) {
        loadPlayerSnapshots(playerUuid);

        Map<UUID, PokemonSnapshot> cache = playerSnapshots.get(playerUuid);
        return cache != null ? cache.get(pokemonUuid) : null;
    }

    /**
     * A relative path, so it resolves against the server process's working directory.
     */
    private Path getHomeDirectory() {
        return Paths.get("cobblemon_home").resolve("data");
    }

    private Path getPlayerDirectory(UUID playerUuid) {
        return getHomeDirectory().resolve(playerUuid.toString());
    }

    /**
     * The file is named by Pokemon UUID, so depositing the same UUID again overwrites the earlier
     * file.
     */
    private Path getSnapshotPath(UUID playerUuid, UUID pokemonUuid) {
        return getPlayerDirectory(playerUuid).resolve(pokemonUuid.toString() + ".json");
    }

    /**
     * Writes the flattened metadata at the top level next to the full pokemonData. It throws
     * UncheckedIOException so depositPokemon reports failure and skips caching.
     */
    private void saveSnapshot(UUID playerUuid, PokemonSnapshot snapshot) {
        Path filePath = getSnapshotPath(playerUuid, snapshot.getPokemonUuid());

        try {
            Files.createDirectories(filePath.getParent());

            JsonObject json = new JsonObject();
            json.addProperty("pokemonUuid", snapshot.getPokemonUuid().toString());
            // Never null here, because depositPokemon only gets this far with a non-null world
            // UUID or a parsed one.
            json.addProperty("originWorldUuid", snapshot.getOriginWorldUuid().toString());
            json.addProperty("ownerUuid", snapshot.getOwnerUuid().toString());
            json.addProperty("originWorldName", snapshot.getOriginWorldName());
            json.addProperty("snapshotTimestamp", snapshot.getSnapshotTimestamp());
            json.addProperty("speciesName", snapshot.getSpeciesName());
            // Optional values are left out rather than written as null, and loadSnapshotFile
            // checks for them with has().
            if (snapshot.getNickname() != null) {
                json.addProperty("nickname", snapshot.getNickname());
            }
            json.addProperty("level", snapshot.getLevel());
            json.addProperty("isShiny", snapshot.isShiny());
            json.addProperty("nature", snapshot.getNature());
            json.addProperty("ability", snapshot.getAbility());
            json.addProperty("gender", snapshot.getGender());

            // Save IVs
            json.addProperty("ivHp", snapshot.getIvHp());
            json.addProperty("ivAtk", snapshot.getIvAtk());
            json.addProperty("ivDef", snapshot.getIvDef());
            json.addProperty("ivSpAtk", snapshot.getIvSpAtk());
            json.addProperty("ivSpDef", snapshot.getIvSpDef());
            json.addProperty("ivSpeed", snapshot.getIvSpeed());

            // Save EVs
            json.addProperty("evHp", snapshot.getEvHp());
            json.addProperty("evAtk", snapshot.getEvAtk());
            json.addProperty("evDef", snapshot.getEvDef());
            json.addProperty("evSpAtk", snapshot.getEvSpAtk());
            json.addProperty("evSpDef", snapshot.getEvSpDef());
            json.addProperty("evSpeed", snapshot.getEvSpeed());

            // Save held item
            if (snapshot.getHeldItem() != null) {
                json.addProperty("heldItem", snapshot.getHeldItem());
            }

            // The full serialized Pokemon is embedded as-is and is the only part withdrawPokemon
            // uses to rebuild it.
            json.add("pokemonData", snapshot.getPokemonData());

            // newBufferedWriter truncates an existing file, so a re-deposit replaces it entirely.
            try (Writer writer = Files.newBufferedWriter(filePath)) {
                GSON.toJson(json, writer);
            }

        } catch (IOException e) {
            CobblemonHome.LOGGER.error("HOME: Failed to save snapshot to {}", filePath, e);
            throw new UncheckedIOException(e);
        }
    }

    /**
     * Runs at most once per player until clearCache; later changes to the files on disk are not
     * seen before then.
     */
    private void loadPlayerSnapshots(UUID playerUuid) {
        if (playerSnapshots.containsKey(playerUuid)) {
            return;
        }

        Path playerDir = getPlayerDirectory(playerUuid);
        // A missing directory is cached as an empty map and counts as loaded.
        if (!Files.exists(playerDir)) {
            playerSnapshots.put(playerUuid, new ConcurrentHashMap<>());
            return;
        }

        Map<UUID, PokemonSnapshot> cache = new ConcurrentHashMap<>();

        try (DirectoryStream<Path> stream =
             Files.newDirectoryStream(playerDir, "*.json")) {

            // Each file is loaded on its own, so one unreadable file is logged and skipped without
            // losing the others.
            for (Path file : stream) {
                try {
                    PokemonSnapshot snapshot = loadSnapshotFile(file);
                    if (snapshot != null) {
                        cache.put(snapshot.getPokemonUuid(), snapshot);
                    }
                } catch (Exception e) {
                    CobblemonHome.LOGGER.error("HOME: Failed to load snapshot from {}", file, e);
                }
            }

        } catch (IOException e) {
            // Even after a directory error, whatever was read is cached, so the player is not
            // retried until clearCache.
            CobblemonHome.LOGGER.error("HOME: Failed to read player directory {}", playerDir, e);
        }

        playerSnapshots.put(playerUuid, cache);
    }

    /**
     * The UUIDs, world name, timestamp, species, level, shiny flag and pokemonData are required; a
     * missing one throws and the caller logs and skips the file. The other fields fall back to
     * "Unknown", "Genderless", 0 or null when their keys are absent.
     */
    private PokemonSnapshot loadSnapshotFile(Path file) throws IOException {
        try (Reader reader = Files.newBufferedReader(file)) {
            JsonObject json = GSON.fromJson(reader, JsonObject.class);

            return new PokemonSnapshot(
                UUID.fromString(json.get("pokemonUuid").getAsString()),
                UUID.fromString(json.get("originWorldUuid").getAsString()),
                UUID.fromString(json.get("ownerUuid").getAsString()),
                json.get("originWorldName").getAsString(),
                json.get("snapshotTimestamp").getAsLong(),
                json.getAsJsonObject("pokemonData"),
                json.get("speciesName").getAsString(),
                json.has("nickname") ? json.get("nickname").getAsString() : null,
                json.get("level").getAsInt(),
                json.get("isShiny").getAsBoolean(),
                json.has("nature") ? json.get("nature").getAsString() : "Unknown",
                json.has("ability") ? json.get("ability").getAsString() : "Unknown",
                json.has("gender") ? json.get("gender").getAsString() : "Genderless",
                json.has("ivHp") ? json.get("ivHp").getAsInt() : 0,
                json.has("ivAtk") ? json.get("ivAtk").getAsInt() : 0,
                json.has("ivDef") ? json.get("ivDef").getAsInt() : 0,
                json.has("ivSpAtk") ? json.get("ivSpAtk").getAsInt() : 0,
                json.has("ivSpDef") ? json.get("ivSpDef").getAsInt() : 0,
                json.has("ivSpeed") ? json.get("ivSpeed").getAsInt() : 0,
                json.has("evHp") ? json.get("evHp").getAsInt() : 0,
                json.has("evAtk") ? json.get("evAtk").getAsInt() : 0,
                json.has("evDef") ? json.get("evDef").getAsInt() : 0,
                json.has("evSpAtk") ? json.get("evSpAtk").getAsInt() : 0,
                json.has("evSpDef") ? json.get("evSpDef").getAsInt() : 0,
                json.has("evSpeed") ? json.get("evSpeed").getAsInt() : 0,
                json.has("heldItem") ? json.get("heldItem").getAsString() : null
            );
        }
    }

    /**
     * Drops every cached player so the next read reloads from disk; files and
     * DexCompletionTracker's own cache are left untouched.
     */
    public void clearCache() {
        playerSnapshots.clear();
    }
}
