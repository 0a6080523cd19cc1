// Stand-in for Cobblemon's PCStore (not the real mod): a player's PC, one list without boxes or a limit.
package com.cobblemon.mod.common.api.storage.pc;

import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.api.storage.StoreCoordinates;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class PCStore extends PokemonStore {
    private final List<Pokemon> pokemon = new ArrayList<>();

    public PCStore(UUID playerUuid) {
        super(playerUuid);
    }

    @Override
    public boolean add(Pokemon added) {
        // Only a duplicate is refused here; Cobblemon's PC also refuses when every box is full.
        if (pokemon.stream().anyMatch(p -> p == added)) {
            return false;
        }
        takeFromFormerStore(added);
        pokemon.add(added);
        added.getStoreCoordinates().set(new StoreCoordinates(this));
        return true;
    }

    @Override
    public boolean remove(Pokemon removed) {
        if (!pokemon.removeIf(p -> p == removed)) {
            return false;
        }
        removed.getStoreCoordinates().set(null);
        return true;
    }

    /** The Pokémon in the order they came in; a copy, so the PC may change meanwhile. */
    @Override
    public Iterator<Pokemon> iterator() {
        return new ArrayList<>(pokemon).iterator();
    }
}
