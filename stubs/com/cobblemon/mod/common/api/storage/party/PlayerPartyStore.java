// Stand-in for Cobblemon's PlayerPartyStore (not the real mod): a player's party of six slots.
package com.cobblemon.mod.common.api.storage.party;

import com.cobblemon.mod.common.api.storage.PokemonStore;
import com.cobblemon.mod.common.api.storage.StoreCoordinates;
import com.cobblemon.mod.common.pokemon.Pokemon;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;

public class PlayerPartyStore extends PokemonStore {
    private final Pokemon[] slots = new Pokemon[6];

    public PlayerPartyStore(UUID playerUuid) {
        super(playerUuid);
    }

    /** The Pokémon in the slot, or null when it is empty. */
    public Pokemon get(int slot) {
        return slot >= 0 && slot < slots.length ? slots[slot] : null;
    }

    /** The first empty slot, or null when the party is full. */
    public PartyPosition getFirstAvailablePosition() {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == null) {
                return new PartyPosition(i);
            }
        }
        return null;
    }

    @Override
    public boolean add(Pokemon pokemon) {
        PartyPosition position = getFirstAvailablePosition();
        if (position == null || slotOf(pokemon) >= 0) {
            return false;
        }
        takeFromFormerStore(pokemon);
        slots[position.getSlot()] = pokemon;
        pokemon.getStoreCoordinates().set(new StoreCoordinates(this));
        return true;
    }

    @Override
    public boolean remove(Pokemon pokemon) {
        int slot = slotOf(pokemon);
        if (slot < 0) {
            return false;
        }
        slots[slot] = null;
        pokemon.getStoreCoordinates().set(null);
        return true;
    }

    /** The Pokémon in slot order, empty slots skipped; a copy, so the party may change meanwhile. */
    @Override
    public Iterator<Pokemon> iterator() {
        List<Pokemon> pokemon = new ArrayList<>();
        for (Pokemon p : slots) {
            if (p != null) {
                pokemon.add(p);
            }
        }
        return pokemon.iterator();
    }

    private int slotOf(Pokemon pokemon) {
        for (int i = 0; i < slots.length; i++) {
            if (slots[i] == pokemon) {
                return i;
            }
        }
        return -1;
    }
}
