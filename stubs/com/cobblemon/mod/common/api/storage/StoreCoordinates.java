// Stand-in for Cobblemon's StoreCoordinates (not the real mod): the store a Pokémon is in.
package com.cobblemon.mod.common.api.storage;

/**
 * Holds only the store; Cobblemon's StoreCoordinates also hold the position in it.
 */
public final class StoreCoordinates {
    private final PokemonStore store;

    public StoreCoordinates(PokemonStore store) {
        this.store = store;
    }

    public PokemonStore getStore() {
        return store;
    }
}
