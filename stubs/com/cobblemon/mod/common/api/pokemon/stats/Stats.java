// Stand-in for Cobblemon's Stats (not the real mod): the six permanent stats.
package com.cobblemon.mod.common.api.pokemon.stats;

public enum Stats {
    HP,
    ATTACK,
    DEFENCE,
    SPECIAL_ATTACK,
    SPECIAL_DEFENCE,
    SPEED
}
