// Stand-in for Cobblemon's Pokemon (not the real mod): one Pokémon with its data, saved to and loaded from JSON.
package com.cobblemon.mod.common.pokemon;

import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.pokemon.Natures;
import com.cobblemon.mod.common.api.pokemon.PokemonSpecies;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.api.reactive.SettableObservable;
import com.cobblemon.mod.common.api.storage.StoreCoordinates;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;

import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_5250;
import net.minecraft.class_5455;
import net.minecraft.class_7923;

public class Pokemon {
    public static final Companion Companion = new Companion();

    private UUID uuid = UUID.randomUUID();
    private Species species;
    private class_5250 nickname;
    private int level = 1;
    private boolean shiny;
    private Nature nature;
    private Ability ability;
    private Gender gender = Gender.GENDERLESS;
    private final IVs ivs = new IVs();
    private final EVs evs = new EVs();
    private class_1799 heldItem = class_1799.EMPTY;
    private final Set<String> aspects = new LinkedHashSet<>();
    private final class_2487 persistentData = new class_2487();
    private final SettableObservable<StoreCoordinates> storeCoordinates = new SettableObservable<>(null);

    public UUID getUuid() {
        return uuid;
    }

    public Species getSpecies() {
        return species;
    }

    public void setSpecies(Species species) {
        this.species = species;
    }

    /** The nickname, or null when the Pokémon has none. */
    public class_5250 getNickname() {
        return nickname;
    }

    public void setNickname(class_5250 nickname) {
        this.nickname = nickname;
    }

    public int getLevel() {
        return level;
    }

    /** Kept within 1 to 100. */
    public void setLevel(int level) {
        this.level = Math.max(1, Math.min(100, level));
    }

    public boolean getShiny() {
        return shiny;
    }

    public void setShiny(boolean shiny) {
        this.shiny = shiny;
    }

    public Nature getNature() {
        return nature;
    }

    public void setNature(Nature nature) {
        this.nature = nature;
    }

    public Ability getAbility() {
        return ability;
    }

    public void setAbility(Ability ability) {
        this.ability = ability;
    }

    public Gender getGender() {
        return gender;
    }

    public void setGender(Gender gender) {
        this.gender = gender;
    }

    public IVs getIvs() {
        return ivs;
    }

    public EVs getEvs() {
        return evs;
    }

    public class_1799 heldItem() {
        return heldItem;
    }

    public void setAspects(Set<String> aspects) {
        this.aspects.clear();
        this.aspects.addAll(aspects);
    }

    public class_2487 getPersistentData() {
        return persistentData;
    }

    /** The store holding this Pokémon; get() is null while no store holds it. */
    public SettableObservable<StoreCoordinates> getStoreCoordinates() {
        return storeCoordinates;
    }

    /** Writes all of this Pokémon's data into the given object and returns it. */
    public JsonObject saveToJSON(class_5455 registryAccess, JsonObject json) {
        json.addProperty("UUID", uuid.toString());
        json.addProperty("Species", species.getResourceIdentifier().toString());
        if (nickname != null) {
            json.addProperty("Nickname", nickname.getString());
        }
        json.addProperty("Level", level);
        json.addProperty("Shiny", shiny);
        json.addProperty("Nature", nature.getName().toString());
        json.addProperty("Ability", ability.getName());
        json.addProperty("Gender", gender.name());
        json.add("IVs", statsToJson(ivs));
        json.add("EVs", statsToJson(evs));
        // Saves only the item's id, so the stack's count and components are lost on reload, unlike
        // Cobblemon, which saves the whole stack.
        if (!heldItem.method_7960()) {
            json.addProperty("HeldItem", class_7923.field_41178.method_10221(heldItem.method_7909()).toString());
        }
        JsonArray aspectArray = new JsonArray();
        aspects.forEach(aspectArray::add);
        json.add("Aspects", aspectArray);
        JsonObject data = new JsonObject();
        for (Map.Entry<String, Object> entry : persistentData.entries().entrySet()) {
            if (entry.getValue() instanceof Long number) {
                data.addProperty(entry.getKey(), number);
            } else {
                data.addProperty(entry.getKey(), String.valueOf(entry.getValue()));
            }
        }
        json.add("PersistentData", data);
        return json;
    }

    private static JsonObject statsToJson(PokemonStats stats) {
        JsonObject json = new JsonObject();
        for (Stats stat : Stats.values()) {
            json.addProperty(stat.name(), stats.get(stat));
        }
        return json;
    }

    private static void statsFromJson(JsonObject json, PokemonStats stats) {
        for (Stats stat : Stats.values()) {
            if (json != null && json.has(stat.name())) {
                stats.set(stat, json.get(stat.name()).getAsInt());
            }
        }
    }

    public static final class Companion {
        private Companion() {
        }

        /** Reads a Pokémon written by saveToJSON; fails on an unknown species or nature. */
        public Pokemon loadFromJSON(class_5455 registryAccess, JsonObject json) {
            Pokemon pokemon = new Pokemon();
            pokemon.uuid = UUID.fromString(json.get("UUID").getAsString());
            String speciesId = json.get("Species").getAsString();
            pokemon.species = PokemonSpecies.INSTANCE.getByName(class_2960.method_60654(speciesId).method_12832());
            if (pokemon.species == null) {
                throw new IllegalStateException("Unknown species " + speciesId);
            }
            if (json.has("Nickname")) {
                pokemon.nickname = class_2561.method_43470(json.get("Nickname").getAsString());
            }
            pokemon.setLevel(json.get("Level").getAsInt());
            pokemon.shiny = json.get("Shiny").getAsBoolean();
            pokemon.nature = Natures.INSTANCE.getNature(json.get("Nature").getAsString());
            if (pokemon.nature == null) {
                throw new IllegalStateException("Unknown nature " + json.get("Nature").getAsString());
            }
            pokemon.ability = new Ability(json.get("Ability").getAsString());
            pokemon.gender = Gender.valueOf(json.get("Gender").getAsString());
            statsFromJson(json.getAsJsonObject("IVs"), pokemon.ivs);
            statsFromJson(json.getAsJsonObject("EVs"), pokemon.evs);
            if (json.has("HeldItem")) {
                pokemon.heldItem = new class_1799(class_7923.field_41178.method_10223(
                    class_2960.method_60654(json.get("HeldItem").getAsString())));
            }
            if (json.has("Aspects")) {
                json.getAsJsonArray("Aspects").forEach(a -> pokemon.aspects.add(a.getAsString()));
            }
            if (json.has("PersistentData")) {
                for (Map.Entry<String, JsonElement> entry : json.getAsJsonObject("PersistentData").entrySet()) {
                    JsonPrimitive value = entry.getValue().getAsJsonPrimitive();
                    if (value.isNumber()) {
                        pokemon.persistentData.method_10544(entry.getKey(), value.getAsLong());
                    } else {
                        pokemon.persistentData.method_10582(entry.getKey(), value.getAsString());
                    }
                }
            }
            return pokemon;
        }
    }
}
