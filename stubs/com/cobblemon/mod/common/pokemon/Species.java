// Stand-in for Cobblemon's Species (not the real mod): a species with its display name, Pokédex number, abilities and male ratio.
package com.cobblemon.mod.common.pokemon;

import java.util.List;
import java.util.Locale;

import net.minecraft.class_2960;

public class Species {
    private final String name;
    private final int nationalPokedexNumber;
    private final List<String> abilities;
    private final float maleRatio;

    public Species(String name, int nationalPokedexNumber, List<String> abilities, float maleRatio) {
        this.name = name;
        this.nationalPokedexNumber = nationalPokedexNumber;
        this.abilities = List.copyOf(abilities);
        this.maleRatio = maleRatio;
    }

    /** The display name, such as "Pikachu". */
    public String getName() {
        return name;
    }

    public int getNationalPokedexNumber() {
        return nationalPokedexNumber;
    }

    /** The names of the abilities a wild one may have, such as "static". */
    public List<String> getAbilities() {
        return abilities;
    }

    /** The chance of being male; negative for a genderless species. */
    public float getMaleRatio() {
        return maleRatio;
    }

    /** cobblemon:&lt;lower-case name&gt;, such as cobblemon:pikachu. */
    public class_2960 getResourceIdentifier() {
        // Derived from the display name here; Cobblemon sets the identifier when it loads the
        // species.
        return class_2960.method_60655("cobblemon", name.toLowerCase(Locale.ROOT));
    }
}
