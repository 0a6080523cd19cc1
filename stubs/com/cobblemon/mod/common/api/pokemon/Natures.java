// Stand-in for Cobblemon's Natures (not the real mod): the 25 natures, looked up by name or drawn at random.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Nature;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Random;

import net.minecraft.class_2960;

public final class Natures {
    private static final String[] NAMES = {
        "hardy", "lonely", "brave", "adamant", "naughty",
        "bold", "docile", "relaxed", "impish", "lax",
        "timid", "hasty", "serious", "jolly", "naive",
        "modest", "mild", "quiet", "bashful", "rash",
        "calm", "gentle", "sassy", "careful", "quirky"
    };

    public static final Natures INSTANCE = new Natures();

    private final List<Nature> natures = new ArrayList<>();
    private final Random random = new Random();

    private Natures() {
        for (String name : NAMES) {
            natures.add(new Nature(class_2960.method_60655("cobblemon", name)));
        }
    }

    /** The nature called e.g. "adamant" or "cobblemon:adamant", or null. */
    public Nature getNature(String name) {
        String id = name.toLowerCase(Locale.ROOT);
        class_2960 wanted = id.contains(":") ? class_2960.method_60654(id) : class_2960.method_60655("cobblemon", id);
        return natures.stream().filter(n -> n.getName().equals(wanted)).findFirst().orElse(null);
    }

    public Nature getRandomNature() {
        return natures.get(random.nextInt(natures.size()));
    }
}
