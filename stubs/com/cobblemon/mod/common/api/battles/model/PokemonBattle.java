// Stand-in for Cobblemon's PokemonBattle (not the real mod): a battle in progress; nothing is fought here.
package com.cobblemon.mod.common.api.battles.model;

public class PokemonBattle {
}
