// Stand-in for Cobblemon's PokemonSpecies (not the real mod): the species read from species.json next to this class.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.pokemon.Species;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public final class PokemonSpecies {
    public static final PokemonSpecies INSTANCE = new PokemonSpecies();

    private final Map<String, Species> byName = new LinkedHashMap<>();

    private PokemonSpecies() {
        for (JsonElement element : readData()) {
            JsonObject json = element.getAsJsonObject();
            List<String> abilities = new ArrayList<>();
            json.getAsJsonArray("abilities").forEach(a -> abilities.add(a.getAsString()));
            Species species = new Species(json.get("name").getAsString(), json.get("dex").getAsInt(),
                abilities, json.get("maleRatio").getAsFloat());
            byName.put(species.getName().toLowerCase(Locale.ROOT), species);
        }
    }

    /** All loaded species, in the order of the data file. */
    public Collection<Species> getSpecies() {
        return Collections.unmodifiableCollection(byName.values());
    }

    /** The species with this lower-case name, such as "pikachu", or null. */
    public Species getByName(String name) {
        return byName.get(name);
    }

    /** The entries of species.json (also read by the spawn pools for their spawns). */
    public static JsonArray readData() {
        try (InputStream in = PokemonSpecies.class.getResourceAsStream("species.json")) {
            if (in == null) {
                throw new IllegalStateException("species.json is not on the classpath next to PokemonSpecies");
            }
            try (Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return JsonParser.parseReader(reader).getAsJsonArray();
            }
        } catch (IOException e) {
            throw new IllegalStateException("Could not read species.json", e);
        }
    }
}
