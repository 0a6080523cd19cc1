/*
 * Looks up online players and collects Pokemon UUIDs from Cobblemon's storage; every member is
 * static and no state is kept between calls. findOwner goes from a Pokemon to its store and
 * returns the first player watching that store. getCurrentPokemonUuids merges one player's party
 * and PC into a single set, and getAllWorldPokemonUuids builds the union of those sets over every
 * player in the server's player list.
 */
package cobblemon.home.events;

import cobblemon.home.CobblemonHome;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.api.storage.party.PlayerPartyStore;
import com.cobblemon.mod.common.api.storage.pc.PCStore;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.HashSet;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public class CobblemonEventHandler {
    
    public static void register() {
    }
    
    /**
     * Returns null when Cobblemon's implementation exposes no server; otherwise it returns the
     * server player list's lookup for this UUID.
     */
    public static class_3222 getPlayerByUuid(UUID uuid) {
        var server = Cobblemon.INSTANCE.getImplementation().server();
        if (server != null) {
            return server.method_3760().method_14602(uuid);
        }
        return null;
    }

    public static class_3222 findOwner(Pokemon pokemon) {
        var storeCoords = pokemon.getStoreCoordinates().get();
        // A null from the store coordinates means the Pokemon sits in no store, so there is no
        // owner to find.
        if (storeCoords == null) return null;

        var store = storeCoords.getStore();

        // Only party and PC stores are checked, and any other store type gives null. With several
        // observers, the first one in iteration order is returned; with none, the result is null.
        if (store instanceof PlayerPartyStore partyStore) {
            var players = partyStore.getObservingPlayers();
            return players.iterator().hasNext() ? players.iterator().next() : null;
        } else if (store instanceof PCStore pcStore) {
            var players = pcStore.getObservingPlayers();
            return players.iterator().hasNext() ? players.iterator().next() : null;
        }

        return null;
    }

    public static Set<UUID> getCurrentPokemonUuids(class_3222 player) {
        Set<UUID> uuids = new HashSet<>();
        // Party and PC go into one set, so a UUID seen in both counts once. If either lookup
        // throws, the error is logged and the UUIDs gathered up to that point are returned.
        try {
            var party = Cobblemon.INSTANCE.getStorage().getParty(player);
            for (Pokemon pokemon : party) {
                if (pokemon != null) {
                    uuids.add(pokemon.getUuid());
                }
            }
            var pc = Cobblemon.INSTANCE.getStorage().getPC(player);
            for (Pokemon pokemon : pc) {
                if (pokemon != null) {
                    uuids.add(pokemon.getUuid());
                }
            }
        } catch (Exception e) {
            CobblemonHome.LOGGER.error("HOME: Failed to scan player's Pokemon", e);
        }
        return uuids;
    }
    
    public static Set<UUID> getAllWorldPokemonUuids(MinecraftServer server) {
        Set<UUID> allUuids = new HashSet<>();
        // A null server yields an empty set rather than an exception.
        if (server == null) return allUuids;
        for (class_3222 player : server.method_3760().method_14571()) {
            allUuids.addAll(getCurrentPokemonUuids(player));
        }
        return allUuids;
    }
}
