// Stand-in for Cobblemon's IVs (not the real mod): a Pokémon's individual values, 0 to 31 each.
package com.cobblemon.mod.common.pokemon;

public class IVs extends PokemonStats {
}
