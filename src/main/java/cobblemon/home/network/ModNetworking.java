/*
 * Runs the server side of a personal storage service for Pokemon: deposits from party or PC,
 * withdrawals, deletions, transfers of stored entries out to the client, a config toggle and a
 * one-time reward for finishing a living dex. Each handler changes HomeStorage or the party/PC
 * stores, sends chat feedback, then mostly calls openHomeGui to push a fresh view. With
 * cross-world transfers on, openHomeGui first asks the client for its local snapshots and waits
 * for either handleClientSnapshots or a timeout before building the view. The client's reply is
 * also kept in a per-player cache that later withdrawals and the reward check read.
 */
package cobblemon.home.network;

import cobblemon.home.CobblemonHome;
import cobblemon.home.config.ModConfig;
import cobblemon.home.network.client.SyncClientSnapshotsPacket;
import cobblemon.home.network.server.DeleteLocalSnapshotPacket;
import cobblemon.home.network.server.RequestClientSnapshotsPacket;
import cobblemon.home.network.server.SyncPartyDataPacket;
import cobblemon.home.network.server.TransferToLocalPacket;
import cobblemon.home.storage.DexCompletionTracker;
import cobblemon.home.storage.HomeStorage;
import cobblemon.home.storage.PokemonSnapshot;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_3222;

/**
 * All state and methods are static, so every player shares the same handler, cache and waiting
 * set.
 */
public class ModNetworking {
    /**
     * Shared Gson instance used both to parse client-sent JSON and to serialize snapshots sent
     * back out.
     */
    private static final Gson GSON = new Gson();
    /**
     * Must be assigned before any handler runs; only openHomeGui checks it for null, and the other
     * methods call it directly.
     */
    public static NetworkHandler HANDLER;

    /**
     * Outer key is the player's UUID and inner key the Pokemon's UUID; each reply from a client
     * replaces that player's whole inner map rather than merging into it.
     */
    private static final Map<UUID, Map<UUID, SyncClientSnapshotsPacket.ClientSnapshotData>> cachedClientSnapshots = new ConcurrentHashMap<>();
    /**
     * Marks players whose GUI is waiting for a client reply; whichever of the reply handler or the
     * timeout removes the entry first is the one that opens the GUI.
     */
    private static final Set<UUID> playersWaitingForClientSnapshots = ConcurrentHashMap.newKeySet();

    /**
     * Entry point for showing the storage screen; every successful handler below calls it again to
     * refresh the view, which restarts the request-and-wait cycle when cross-world transfers are
     * on.
     */
    public static void openHomeGui(class_3222 player) {
        if (HANDLER == null) {
            CobblemonHome.LOGGER.error("HOME: Network handler not initialized!");
            return;
        }

        // With cross-world transfers off, no request is sent and the view uses server storage
        // only.
        if (ModConfig.isAllowCrossWorldTransfers()) {
            CobblemonHome.LOGGER.debug("HOME: Cross-world transfers enabled, requesting client snapshots for {}", player.method_5477().getString());

            // Added before the request packet goes out, so a fast reply still finds the player
            // marked as waiting.
            playersWaitingForClientSnapshots.add(player.method_5667());

            HANDLER.sendToPlayer(player, new RequestClientSnapshotsPacket());

            // The timeout thread is started from a task queued on field_13995 rather than directly
            // here.
            player.field_13995.execute(() -> {
                scheduleDelayedTask(player, 40);
            });
        } else {
            // An empty client list means only server snapshots are shown.
            sendHomeDataAndOpenGui(player, new ArrayList<>());
        }
    }

    /**
     * Sleeps on a new plain thread, not a scheduler; 40 ticks times 50 ms gives a 2000 ms wait
     * before falling back to server-only data.
     */
    private static void scheduleDelayedTask(class_3222 player, int delayTicks) {
        new Thread(() -> {
            try {
                Thread.sleep(delayTicks * 50L);

                // remove returns true only if the reply handler has not already taken the entry,
                // so the GUI is opened exactly once per request.
                if (playersWaitingForClientSnapshots.remove(player.method_5667())) {
                    CobblemonHome.LOGGER.debug("HOME: Client didn't respond with snapshots, opening GUI with server data only");
                    // The GUI build is handed back through field_13995.execute instead of running
                    // on this sleeping thread.
                    player.field_13995.execute(() -> sendHomeDataAndOpenGui(player, new ArrayList<>()));
                }
            } catch (InterruptedException e) {
                // Restores the interrupt flag; an interrupted wait skips the fallback and leaves
                // the player in the waiting set.
                Thread.currentThread().interrupt();
            }
        }).start();
    }

    /**
     * Handles the client's list of local snapshots: caches them, checks them for an already-owned
     * reward Magearna, and opens the GUI if it is still waiting.
     */
    public static void handleClientSnapshots(class_3222 player, List<SyncClientSnapshotsPacket.ClientSnapshotData> clientSnapshots) {
        CobblemonHome.LOGGER.info("HOME: Received {} client snapshots from {}", clientSnapshots.size(), player.method_5477().getString());

        // Built fresh for each reply, so entries from an earlier reply that the client no longer
        // reports disappear from the cache.
        Map<UUID, SyncClientSnapshotsPacket.ClientSnapshotData> playerCache = new ConcurrentHashMap<>();

        for (SyncClientSnapshotsPacket.ClientSnapshotData snapshot : clientSnapshots) {
            try {
                // A malformed UUID string throws here; the outer catch logs it and skips only that
                // entry.
                UUID pokemonUuid = UUID.fromString(snapshot.pokemonUuid());
                playerCache.put(pokemonUuid, snapshot);

                // A local Magearna only counts as the reward if its stored data carries the
                // original-color aspect; a plain one is cached but not marked.
                if (snapshot.speciesName().equalsIgnoreCase("magearna")) {
                    try {
                        JsonObject pokemonData = GSON.fromJson(snapshot.pokemonDataJson(), JsonObject.class);

                        if (pokemonData != null && pokemonData.has("Aspects")) {
                            // The whole Aspects element is turned into its JSON text and
                            // lowercased, so a value such as ["Original-Color"] becomes
                            // ["original-color"] and matches the substring test below.
                            String aspects = pokemonData.get("Aspects").toString().toLowerCase();

                            // Accepts both the hyphen and underscore spellings of the aspect.
                            if (aspects.contains("original-color") || aspects.contains("original_color")) {
                                // Marks the player so the living-dex reward is not given again on
                                // this server for a Magearna already held locally.
                                if (!DexCompletionTracker.hasMagearnaReward(player.method_5667())) {
                                    CobblemonHome.LOGGER.info(
                                            "HOME: Player {} has Original Color Magearna in local storage, marking as rewarded on this server",
                                            player.method_5477().getString()
                                    );
                                    DexCompletionTracker.markMagearnaRewarded(player.method_5667());
                                }
                            }
                        }
                    } catch (Exception e) {
                        CobblemonHome.LOGGER.debug("HOME: Error checking client snapshot for Magearna reward", e);
                    }
                }
            } catch (Exception e) {
                // One bad entry does not stop the rest of the list from being cached.
                CobblemonHome.LOGGER.error("HOME: Failed to cache client snapshot", e);
            }
        }

        // The cache is stored even when the GUI is no longer waiting, so a late reply still serves
        // later withdrawals and reward checks.
        cachedClientSnapshots.put(player.method_5667(), playerCache);

        // If the 2000 ms timeout already opened the GUI, this reply only refreshes the cache and
        // does not open it a second time.
        if (playersWaitingForClientSnapshots.remove(player.method_5667())) {
            sendHomeDataAndOpenGui(player, clientSnapshots);
        }
    }

    /**
     * Merges server snapshots with client ones into a single list, sends it with the party
     * contents, opens the screen, then runs the living-dex check.
     */
    private static void sendHomeDataAndOpenGui(class_3222 player, List<SyncClientSnapshotsPacket.ClientSnapshotData> clientSnapshots) {
        HomeStorage storage = CobblemonHome.getStorage();
        List<HomeSnapshotData> dataList = new ArrayList<>();

        // Collects server-side UUIDs so a client entry with the same UUID is dropped; for example
        // server A,B plus client B,C yields A, B from the server, then C.
        Set<UUID> serverPokemonUuids = new HashSet<>();

        // Server snapshots are added first and always included.
        for (PokemonSnapshot snapshot : storage.getPlayerSnapshots(player.method_5667())) {
            serverPokemonUuids.add(snapshot.getPokemonUuid());

            dataList.add(new HomeSnapshotData(
                    snapshot.getPokemonUuid(),
                    snapshot.getSpeciesName(),
                    snapshot.getNickname(),
                    snapshot.getLevel(),
                    snapshot.isShiny(),
                    snapshot.getOriginWorldName(),
                    snapshot.getSnapshotTimestamp(),
                    snapshot.getNature(),
                    snapshot.getAbility(),
                    snapshot.getGender(),
                    snapshot.getHeldItem(),
                    snapshot.getIvHp(),
                    snapshot.getIvAtk(),
                    snapshot.getIvDef(),
                    snapshot.getIvSpAtk(),
                    snapshot.getIvSpDef(),
                    snapshot.getIvSpeed(),
                    snapshot.getEvHp(),
                    snapshot.getEvAtk(),
                    snapshot.getEvDef(),
                    snapshot.getEvSpAtk(),
                    snapshot.getEvSpDef(),
                    snapshot.getEvSpeed()
            ));
        }

        // Client entries are only the ones sent in this call; the cache map is not read here.
        for (SyncClientSnapshotsPacket.ClientSnapshotData clientSnapshot : clientSnapshots) {
            try {
                UUID pokemonUuid = UUID.fromString(clientSnapshot.pokemonUuid());

                // Client entries shown in the list carry a " (Local)" suffix on the origin world
                // name.
                if (!serverPokemonUuids.contains(pokemonUuid)) {
                    dataList.add(new HomeSnapshotData(
                            pokemonUuid,
                            clientSnapshot.speciesName(),
                            clientSnapshot.nickname(),
                            clientSnapshot.level(),
                            clientSnapshot.isShiny(),
                            clientSnapshot.originWorldName() + " §7(Local)",
                            clientSnapshot.snapshotTimestamp(),
                            clientSnapshot.nature(),
                            clientSnapshot.ability(),
                            clientSnapshot.gender(),
                            clientSnapshot.heldItem(),
                            clientSnapshot.ivHp(),
                            clientSnapshot.ivAtk(),
                            clientSnapshot.ivDef(),
                            clientSnapshot.ivSpAtk(),
                            clientSnapshot.ivSpDef(),
                            clientSnapshot.ivSpeed(),
                            clientSnapshot.evHp(),
                            clientSnapshot.evAtk(),
                            clientSnapshot.evDef(),
                            clientSnapshot.evSpAtk(),
                            clientSnapshot.evSpDef(),
                            clientSnapshot.evSpeed()
                    ));
                    CobblemonHome.LOGGER.debug("HOME: Added client snapshot {} ({})", clientSnapshot.speciesName(), pokemonUuid);
                }
            } catch (Exception e) {
                CobblemonHome.LOGGER.error("HOME: Failed to process client snapshot", e);
            }
        }

        // Order of sends is home data, then party data, then the open command, so the screen is
        // told to open only after both lists have been sent.
        HANDLER.sendToPlayer(player, new SyncHomeDataPacket(dataList));
        sendPartyDataToClient(player);
        HANDLER.sendToPlayer(player, new OpenHomeScreenPacket());

        // The callback runs only after a reward Magearna was actually deposited, and resends the
        // list so the new entry appears.
        checkLivingDexCompletion(player, () -> {
            // The refreshed list is rebuilt from server storage alone; client entries are not
            // merged into it.
            List<HomeSnapshotData> updatedDataList = new ArrayList<>();
            for (PokemonSnapshot snapshot : storage.getPlayerSnapshots(player.method_5667())) {
                updatedDataList.add(new HomeSnapshotData(
                        snapshot.getPokemonUuid(),
                        snapshot.getSpeciesName(),
                        snapshot.getNickname(),
                        snapshot.getLevel(),
                        snapshot.isShiny(),
                        snapshot.getOriginWorldName(),
                        snapshot.getSnapshotTimestamp(),
                        snapshot.getNature(),
                        snapshot.getAbility(),
                        snapshot.getGender(),
                        snapshot.getHeldItem(),
                        snapshot.getIvHp(),
                        snapshot.getIvAtk(),
                        snapshot.getIvDef(),
                        snapshot.getIvSpAtk(),
                        snapshot.getIvSpDef(),
                        snapshot.getIvSpeed(),
                        snapshot.getEvHp(),
                        snapshot.getEvAtk(),
                        snapshot.getEvDef(),
                        snapshot.getEvSpAtk(),
                        snapshot.getEvSpDef(),
                        snapshot.getEvSpeed()
                ));
            }
            HANDLER.sendToPlayer(player, new SyncHomeDataPacket(updatedDataList));
        });
    }

    /**
     * Sends the party as a compact list; each entry keeps its slot index so gaps between filled
     * slots are preserved on the client.
     */
    private static void sendPartyDataToClient(class_3222 player) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
        List<PartyPokemonData> partyData = new ArrayList<>();

        // Walks the six party slot positions, 0 through 5, and skips empty ones.
        for (int i = 0; i < 6; i++) {
            Pokemon pokemon = party.get(i);
            if (pokemon != null) {
                partyData.add(new PartyPokemonData(
                        pokemon.getUuid(),
                        pokemon.getSpecies().getName(),
                        pokemon.getNickname() != null ? pokemon.getNickname().getString() : null,
                        pokemon.getLevel(),
                        pokemon.getShiny(),
                        pokemon.getGender().name(),
                        i
                ));
            }
        }

        // An empty party still sends a packet, with an empty list.
        HANDLER.sendToPlayer(player, new SyncPartyDataPacket(partyData));
    }

    /**
     * Withdraws one entry into the party, trying server storage first and then the cached client
     * snapshot when cross-world transfers are on.
     */
    public static void handleRetrieveRequest(class_3222 player, UUID pokemonUuid) {
        HomeStorage storage = CobblemonHome.getStorage();
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);

        // A full party aborts before any storage is touched, so nothing is withdrawn and lost.
        if (party.getFirstAvailablePosition() == null) {
            player.method_43496(class_2561.method_43470("§c✗ ")
                    .method_10852(class_2561.method_43471("message.cobblemon_home.party_full")));
            return;
        }

        // Returns null when the server has no matching entry, which sends control to the
        // client-cache branch below.
        Pokemon pokemon = storage.withdrawPokemon(player, pokemonUuid, player.field_13995.method_30611());

        // After a successful server withdraw the client cache is not consulted.
        if (pokemon != null) {
            party.add(pokemon);

            String displayName = pokemon.getNickname() != null ?
                    pokemon.getNickname().getString() :
                    pokemon.getSpecies().getName();

            player.method_43496(class_2561.method_43470("§a✓ ")
                    .method_10852(class_2561.method_43469("message.cobblemon_home.withdrew", displayName)));

            openHomeGui(player);
        } else {
            // The cache fallback is skipped when cross-world transfers are off, even if entries
            // were cached earlier.
            if (ModConfig.isAllowCrossWorldTransfers()) {
                Map<UUID, SyncClientSnapshotsPacket.ClientSnapshotData> playerCache = cachedClientSnapshots.get(player.method_5667());
                // A missing player cache or an unknown UUID both yield null and end in the failure
                // message.
                SyncClientSnapshotsPacket.ClientSnapshotData clientSnapshot = playerCache != null ? playerCache.get(pokemonUuid) : null;

                if (clientSnapshot != null) {
                    try {
                        JsonObject pokemonData = GSON.fromJson(clientSnapshot.pokemonDataJson(), JsonObject.class);
                        // Rebuilds a full Pokemon from the JSON the client stored, not from the
                        // summary fields of the snapshot.
                        Pokemon localPokemon = Pokemon.Companion.loadFromJSON(player.field_13995.method_30611(), pokemonData);

                        if (localPokemon != null) {
                            // Writes the origin world UUID, name and timestamp into the Pokemon's
                            // persistent data so the origin survives on the rebuilt Pokemon.
                            class_2487 persistentData = localPokemon.getPersistentData();
                            persistentData.method_10582("cobblemon_home_origin_world_uuid", clientSnapshot.originWorldUuid());
                            persistentData.method_10582("cobblemon_home_origin_world_name", clientSnapshot.originWorldName());
                            persistentData.method_10544("cobblemon_home_origin_timestamp", clientSnapshot.snapshotTimestamp());

                            // The party was checked for room at the top of the method, before this
                            // add.
                            party.add(localPokemon);

                            String displayName = localPokemon.getNickname() != null ?
                                    localPokemon.getNickname().getString() :
                                    localPokemon.getSpecies().getName();

                            player.method_43496(class_2561.method_43470("§a✓ ")
                                    .method_10852(class_2561.method_43469("message.cobblemon_home.withdrew_local", displayName)));

                            // Removed from the cache before the client is told to delete its copy,
                            // so the same entry cannot be withdrawn twice through this cache.
                            playerCache.remove(pokemonUuid);
                            // Asks the client to delete its local copy now that the Pokemon lives
                            // in the party.
                            HANDLER.sendToPlayer(player, new DeleteLocalSnapshotPacket(pokemonUuid));

                            // Returns so the failure message below is not also sent.
                            openHomeGui(player);
                            return;
                        }
                    } catch (Exception e) {
                        CobblemonHome.LOGGER.error("HOME: Failed to reconstruct local Pokemon {}", pokemonUuid, e);
                    }
                }
            }

            // Reached when both the server withdraw and the cache fallback came up empty or threw.
            player.method_43496(class_2561.method_43470("§c✗ ")
                    .method_10852(class_2561.method_43471("message.cobblemon_home.failed_withdraw")));
        }
    }

    /**
     * Moves every Pokemon in the party into storage and reports how many were moved.
     */
    public static void handleManualDepositRequest(class_3222 player) {
        HomeStorage storage = CobblemonHome.getStorage();
        int count = 0;

        try {
            PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);

            // Collects first and removes in a second pass, so the party is not changed while being
            // iterated.
            List<Pokemon> toDeposit = new ArrayList<>();
            for (Pokemon pokemon : party) {
                if (pokemon != null) {
                    toDeposit.add(pokemon);
                }
            }

            // A Pokemon stays in the party when its deposit fails; only successful deposits are
            // removed and counted.
            for (Pokemon pokemon : toDeposit) {
                if (storage.depositPokemon(player, pokemon, player.field_13995.method_30611())) {
                    party.remove(pokemon);
                    count++;
                }
            }

            // The message is sent even when the count is 0, for example when the party is empty.
            player.method_43496(class_2561.method_43470("§a✓ ")
                    .method_10852(class_2561.method_43469("message.cobblemon_home.deposited_count", count)));
            // If an exception is thrown partway through, Pokemon deposited earlier stay deposited
            // and the GUI is not reopened.
            openHomeGui(player);

        } catch (Exception e) {
            CobblemonHome.LOGGER.error("HOME: Failed to manual deposit", e);
            player.method_43496(class_2561.method_43470("§c")
                    .method_10852(class_2561.method_43471("message.cobblemon_home.failed_deposit")));
        }
    }

    /**
     * Same two-pass deposit as the party version, but over the whole PC store.
     */
    public static void handleDepositAllPCRequest(class_3222 player) {
        HomeStorage storage = CobblemonHome.getStorage();
        int count = 0;

        try {
            PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);

            List<Pokemon> toDeposit = new ArrayList<>();
            for (Pokemon pokemon : pc) {
                if (pokemon != null) {
                    toDeposit.add(pokemon);
                }
            }

            // An empty PC returns with a notice and does not reopen the GUI.
            if (toDeposit.isEmpty()) {
                player.method_43496(class_2561.method_43470("§e")
                        .method_10852(class_2561.method_43471("message.cobblemon_home.pc_empty")));
                return;
            }

            // Deposit failures leave the Pokemon in the PC and are not counted.
            for (Pokemon pokemon : toDeposit) {
                if (storage.depositPokemon(player, pokemon, player.field_13995.method_30611())) {
                    pc.remove(pokemon);
                    count++;
                }
            }

            player.method_43496(class_2561.method_43470("§a✓ ")
                    .method_10852(class_2561.method_43469("message.cobblemon_home.deposited_pc_count", count)));
            openHomeGui(player);

        } catch (Exception e) {
            CobblemonHome.LOGGER.error("HOME: Failed to deposit all PC Pokemon", e);
            player.method_43496(class_2561.method_43470("§c")
                    .method_10852(class_2561.method_43471("message.cobblemon_home.failed_deposit")));
        }
    }

    /**
     * Deletes one server-side snapshot; local client entries are not looked up here.
     */
    public static void handleDeleteRequest(class_3222 player, UUID pokemonUuid) {
        HomeStorage storage = CobblemonHome.getStorage();
        PokemonSnapshot snapshot = storage.getSnapshot(player.method_5667(), pokemonUuid);

        if (snapshot == null) {
            player.method_43496(class_2561.method_43470("§cSnapshot not found!"));
            return;
        }

        // The name is read before deletion because the snapshot is gone afterward; the nickname is
        // used when present, else the species.
        String name = snapshot.getNickname() != null ? snapshot.getNickname() : snapshot.getSpeciesName();
        storage.deleteSnapshot(player.method_5667(), pokemonUuid);

        player.method_43496(class_2561.method_43470("§c✗ ")
                .method_10852(class_2561.method_43469("message.cobblemon_home.deleted", name)));
        openHomeGui(player);
    }

    /**
     * Deposits the Pokemon in one party slot, with the slot index coming from the client.
     */
    public static void handleDepositRequest(class_3222 player, int partySlotIndex) {
        PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);

        // Rejects indexes outside 0 to 5 before any store access.
        if (partySlotIndex < 0 || partySlotIndex >= 6) {
            CobblemonHome.LOGGER.warn("HOME SERVER: Invalid party slot index: {}", partySlotIndex);
            player.method_43496(class_2561.method_43470("§c✗ Invalid party slot!"));
            return;
        }

        // The slot is read after the range check.
        Pokemon pokemon = party.get(partySlotIndex);

        // An empty slot is only logged; the player receives no message and the GUI is not
        // refreshed.
        if (pokemon != null) {
            HomeStorage storage = CobblemonHome.getStorage();

            boolean success = storage.depositPokemon(player, pokemon, player.field_13995.method_30611());

            if (success) {
                party.remove(pokemon);

                String displayName = pokemon.getNickname() != null ?
                        pokemon.getNickname().getString() :
                        pokemon.getSpecies().getName();

                player.method_43496(class_2561.method_43470("§a✓ ")
                        .method_10852(class_2561.method_43469("message.cobblemon_home.deposited", displayName)));

                openHomeGui(player);
            } else {
                CobblemonHome.LOGGER.error("HOME SERVER: Failed to deposit Pokemon");
                player.method_43496(class_2561.method_43470("§c✗ ")
                        .method_10852(class_2561.method_43471("message.cobblemon_home.failed_deposit")));
            }
        } else {
            // Silent toward the player on purpose of the branch above; only the server log records
            // it.
            CobblemonHome.LOGGER.warn("HOME SERVER: No Pokemon in slot {}", partySlotIndex);
        }
    }

    /**
     * Same behavior as a retrieve, including the client-cache fallback.
     */
    public static void handleWithdrawRequest(class_3222 player, UUID pokemonUuid) {
        handleRetrieveRequest(player, pokemonUuid);
    }

    /**
     * Lets a player with permission level 3 toggle cross-world transfers and saves the change at
     * once.
     */
    public static void handleConfigUpdate(class_3222 player, boolean allowCrossWorldTransfers) {
        // The check runs before anything is read or written, so a refused change leaves the config
        // untouched.
        if (!player.method_5687(3)) {
            CobblemonHome.LOGGER.warn("HOME: Player {} tried to change config without permission", player.method_5477().getString());
            player.method_43496(class_2561.method_43470("§c✗ ")
                    .method_10852(class_2561.method_43471("message.cobblemon_home.no_permission")));
            return;
        }

        ModConfig config = ModConfig.get();
        // The old value is kept only for the log line.
        boolean oldValue = config.getAllowCrossWorldTransfers();
        config.setAllowCrossWorldTransfers(allowCrossWorldTransfers);
        // Saved right after the setter, so the new value is written even if the GUI is never
        // reopened.
        ModConfig.save();

        CobblemonHome.LOGGER.info("HOME: {} changed allowCrossWorldTransfers from {} to {}",
                player.method_5477().getString(), oldValue, allowCrossWorldTransfers);

        if (allowCrossWorldTransfers) {
            player.method_43496(class_2561.method_43470("§a✓ ")
                    .method_10852(class_2561.method_43471("message.cobblemon_home.cross_world_enabled")));
        } else {
            player.method_43496(class_2561.method_43470("§e✓ ")
                    .method_10852(class_2561.method_43471("message.cobblemon_home.cross_world_disabled")));
        }
    }

    /**
     * Moves server snapshots out to the client as JSON, deleting each from server storage as it is
     * sent.
     */
    public static void handleTransferToLocalRequest(class_3222 player, List<UUID> pokemonUuids) {
        // Refused entirely while cross-world transfers are off, before any snapshot is read.
        if (!ModConfig.isAllowCrossWorldTransfers()) {
            player.method_43496(class_2561.method_43470("§c✗ ")
                    .method_10852(class_2561.method_43471("message.cobblemon_home.cross_world_disabled")));
            return;
        }

        HomeStorage storage = CobblemonHome.getStorage();
        int transferred = 0;

        // Each UUID is processed on its own; a missing or failing one does not stop the others.
        for (UUID pokemonUuid : pokemonUuids) {
            PokemonSnapshot snapshot = storage.getSnapshot(player.method_5667(), pokemonUuid);

            // Unknown UUIDs are skipped with a warning and not counted.
            if (snapshot == null) {
                CobblemonHome.LOGGER.warn("HOME: Cannot transfer to local - snapshot not found for {}", pokemonUuid);
                continue;
            }

            try {
                // Any exception while building this object lands in the catch below, before
                // deleteSnapshot, so that snapshot stays on the server.
                JsonObject json = new JsonObject();
                json.addProperty("pokemonUuid", snapshot.getPokemonUuid().toString());
                json.addProperty("originWorldUuid", snapshot.getOriginWorldUuid().toString());
                json.addProperty("ownerUuid", snapshot.getOwnerUuid().toString());
                json.addProperty("originWorldName", snapshot.getOriginWorldName());
                json.addProperty("snapshotTimestamp", snapshot.getSnapshotTimestamp());
                json.addProperty("speciesName", snapshot.getSpeciesName());
                // Nickname and held item are added only when non-null, so a missing key stands for
                // null on the receiving side.
                if (snapshot.getNickname() != null) {
                    json.addProperty("nickname", snapshot.getNickname());
                }
                json.addProperty("level", snapshot.getLevel());
                json.addProperty("isShiny", snapshot.isShiny());
                json.addProperty("nature", snapshot.getNature());
                json.addProperty("ability", snapshot.getAbility());
                json.addProperty("gender", snapshot.getGender());
                json.addProperty("ivHp", snapshot.getIvHp());
                json.addProperty("ivAtk", snapshot.getIvAtk());
                json.addProperty("ivDef", snapshot.getIvDef());
                json.addProperty("ivSpAtk", snapshot.getIvSpAtk());
                json.addProperty("ivSpDef", snapshot.getIvSpDef());
                json.addProperty("ivSpeed", snapshot.getIvSpeed());
                json.addProperty("evHp", snapshot.getEvHp());
                json.addProperty("evAtk", snapshot.getEvAtk());
                json.addProperty("evDef", snapshot.getEvDef());
                json.addProperty("evSpAtk", snapshot.getEvSpAtk());
                json.addProperty("evSpDef", snapshot.getEvSpDef());
                json.addProperty("evSpeed", snapshot.getEvSpeed());
                if (snapshot.getHeldItem() != null) {
                    json.addProperty("heldItem", snapshot.getHeldItem());
                }
                // The full stored Pokemon data goes along with the summary fields.
                json.add("pokemonData", snapshot.getPokemonData());

                String snapshotJson = GSON.toJson(json);

                // Deleted on the server first, then sent; the count rises only after both calls
                // return.
                storage.deleteSnapshot(player.method_5667(), pokemonUuid);
                HANDLER.sendToPlayer(player, new TransferToLocalPacket(snapshotJson));
                transferred++;

                CobblemonHome.LOGGER.debug("HOME: Transferred {} to local storage for {}",
                        snapshot.getSpeciesName(), player.method_5477().getString());

            } catch (Exception e) {
                CobblemonHome.LOGGER.error("HOME: Failed to transfer Pokemon {} to local", pokemonUuid, e);
            }
        }

        // With nothing transferred the failure message is sent and the GUI is not reopened.
        if (transferred > 0) {
            player.method_43496(class_2561.method_43470("§a✓ ")
                    .method_10852(class_2561.method_43469("message.cobblemon_home.transferred_to_local", transferred)));
            openHomeGui(player);
        } else {
            player.method_43496(class_2561.method_43470("§c✗ ")
                    .method_10852(class_2561.method_43471("message.cobblemon_home.transfer_failed")));
        }
    }

    /**
     * Grants one Original Color Magearna for a completed living dex, unless the player already
     * owns any Magearna anywhere the server can see.
     */
    private static void checkLivingDexCompletion(class_3222 player, Runnable onRewardGiven) {
        try {
            // Continues only when checkAndRewardCompletion returns true; every other case ends
            // here.
            if (!DexCompletionTracker.checkAndRewardCompletion(player)) {
                return;
            }

            HomeStorage storage = CobblemonHome.getStorage();

            // Any Magearna counts from here on, not only the original-color one that
            // handleClientSnapshots requires.
            for (PokemonSnapshot snapshot : storage.getPlayerSnapshots(player.method_5667())) {
                if (snapshot.getSpeciesName().equalsIgnoreCase("magearna")) {
                    CobblemonHome.LOGGER.info("HOME: Player {} already has Magearna in HOME, marking as rewarded", player.method_5477().getString());
                    DexCompletionTracker.markMagearnaRewarded(player.method_5667());
                    return;
                }
            }

            // Reads the client cache from the last reply; if no reply was ever received this step
            // is skipped.
            Map<UUID, SyncClientSnapshotsPacket.ClientSnapshotData> playerCache = cachedClientSnapshots.get(player.method_5667());
            if (playerCache != null) {
                for (SyncClientSnapshotsPacket.ClientSnapshotData clientSnapshot : playerCache.values()) {
                    if (clientSnapshot.speciesName().equalsIgnoreCase("magearna")) {
                        CobblemonHome.LOGGER.info("HOME: Player {} already has Magearna in local HOME storage, marking as rewarded", player.method_5477().getString());
                        DexCompletionTracker.markMagearnaRewarded(player.method_5667());
                        return;
                    }
                }
            }

            // The party and PC are the last places searched before the reward is created.
            if (hasMagearnaInStorage(player)) {
                CobblemonHome.LOGGER.info("HOME: Player {} already has Magearna in party/PC, marking as rewarded", player.method_5477().getString());
                DexCompletionTracker.markMagearnaRewarded(player.method_5667());
                return;
            }

            CobblemonHome.LOGGER.info("HOME: Player {} completed the Living Dex! Awarding Original Color Magearna", player.method_5477().getString());

            Pokemon magearna;
            try {
                // Builds the reward through reflection on PokemonProperties, parsing a property
                // string then calling create.
                Class<?> propsClass = Class.forName("com.cobblemon.mod.common.api.pokemon.PokemonProperties");
                Field companionField = propsClass.getField("Companion");
                Object companion = companionField.get(null);
                Method parseMethod = companion.getClass().getMethod("parse", String.class, String.class, String.class);
                // The string is split on spaces into tokens and each token on "=" into key and
                // value, giving species magearna, aspect original-color and level 50.
                Object props = parseMethod.invoke(companion, "magearna aspect=original-color level=50", " ", "=");
                Method createMethod = propsClass.getMethod("create");
                magearna = (Pokemon) createMethod.invoke(props);
            } catch (Exception e) {
                CobblemonHome.LOGGER.error("HOME: Failed to create Original Color Magearna", e);
                e.printStackTrace();
                return;
            }

            // A null result stops here without marking the player, so a later check can try again.
            if (magearna == null) {
                CobblemonHome.LOGGER.error("HOME: Failed to create Magearna - result was null");
                return;
            }

            // The reward goes straight into HOME storage rather than the party.
            boolean success = storage.depositPokemon(player, magearna, player.field_13995.method_30611());

            if (!success) {
                CobblemonHome.LOGGER.error("HOME: Failed to deposit Magearna reward to HOME");
                return;
            }

            // Marked only after a successful deposit, so a failed deposit leaves the player
            // eligible next time.
            DexCompletionTracker.markMagearnaRewarded(player.method_5667());

            player.method_43496(class_2561.method_43470(""));
            player.method_43496(class_2561.method_43470("§6§l★ ")
                    .method_10852(class_2561.method_43471("message.cobblemon_home.living_dex_complete"))
                    .method_10852(class_2561.method_43470(" §6§l★")));
            player.method_43496(class_2561.method_43471("message.cobblemon_home.magearna_reward"));
            player.method_43496(class_2561.method_43470(""));

            // The callback is optional; null simply skips the refresh.
            if (onRewardGiven != null) {
                onRewardGiven.run();
            }

        } catch (Exception e) {
            CobblemonHome.LOGGER.error("HOME: Error checking Living Dex completion", e);
        }
    }

    /**
     * Scans the party and then the PC for a Magearna by species name, ignoring case.
     */
    private static boolean hasMagearnaInStorage(class_3222 player) {
        try {
            PlayerPartyStore party = Cobblemon.INSTANCE.getStorage().getParty(player);
            for (Pokemon pokemon : party) {
                if (pokemon != null && pokemon.getSpecies().getName().equalsIgnoreCase("magearna")) {
                    return true;
                }
            }

            // Reached only when the party held no Magearna.
            PCStore pc = Cobblemon.INSTANCE.getStorage().getPC(player);
            for (Pokemon pokemon : pc) {
                if (pokemon != null && pokemon.getSpecies().getName().equalsIgnoreCase("magearna")) {
                    return true;
                }
            }

            // Any exception is logged and treated as no Magearna found, which lets the reward go
            // ahead.
            return false;
        } catch (Exception e) {
            CobblemonHome.LOGGER.debug("HOME: Error checking for Magearna in storage", e);
            return false;
        }
    }

    /**
     * Transport used to send packet objects; assigned to HANDLER, and this class only ever calls
     * sendToPlayer.
     */
    public interface NetworkHandler {
        void sendToPlayer(class_3222 player, Object packet);
        void sendToServer(Object packet);
    }
}
