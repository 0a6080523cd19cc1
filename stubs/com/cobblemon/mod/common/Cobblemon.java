// Stand-in for Cobblemon's main object (not the real mod): holds the implementation (the server), the Pokémon storage and the battle registry.
package com.cobblemon.mod.common;

import com.cobblemon.mod.common.api.storage.PokemonStoreManager;
import com.cobblemon.mod.common.battles.BattleRegistry;

public final class Cobblemon {
    public static final Cobblemon INSTANCE = new Cobblemon();

    private final CobblemonImplementation implementation = new CobblemonImplementation();
    private final PokemonStoreManager storage = new PokemonStoreManager();

    private Cobblemon() {
    }

    public CobblemonImplementation getImplementation() {
        return implementation;
    }

    public PokemonStoreManager getStorage() {
        return storage;
    }

    public BattleRegistry getBattleRegistry() {
        return BattleRegistry.INSTANCE;
    }
}
