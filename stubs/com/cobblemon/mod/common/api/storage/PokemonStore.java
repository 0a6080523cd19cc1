// Stand-in for Cobblemon's PokemonStore (not the real mod): a player's store of Pokémon; its owner observes it while online.
package com.cobblemon.mod.common.api.storage;

import com.cobblemon.mod.common.Cobblemon;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.Set;
import java.util.UUID;

import net.minecraft.class_3222;
import net.minecraft.server.MinecraftServer;

public abstract class PokemonStore implements Iterable<Pokemon> {
    private final UUID playerUuid;

    protected PokemonStore(UUID playerUuid) {
        this.playerUuid = playerUuid;
    }

    public abstract boolean add(Pokemon pokemon);

    public abstract boolean remove(Pokemon pokemon);

    /** The owner, when they are on the server. */
    public Set<class_3222> getObservingPlayers() {
        MinecraftServer server = Cobblemon.INSTANCE.getImplementation().server();
        class_3222 player = server != null ? server.method_3760().method_14602(playerUuid) : null;
        return player != null ? Set.of(player) : Set.of();
    }

    /** Takes the Pokémon out of the store that holds it, if any, before another store takes it in. */
    protected static void takeFromFormerStore(Pokemon pokemon) {
        StoreCoordinates former = pokemon.getStoreCoordinates().get();
        if (former != null) {
            former.getStore().remove(pokemon);
        }
    }
}
