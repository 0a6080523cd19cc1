// Stand-in for Cobblemon's PokemonProperties (not the real mod): parses lines like "pikachu level=12 shiny" and creates the Pokémon they describe.
package com.cobblemon.mod.common.api.pokemon;

import com.cobblemon.mod.common.api.abilities.Ability;
import com.cobblemon.mod.common.api.pokemon.stats.Stats;
import com.cobblemon.mod.common.pokemon.Gender;
import com.cobblemon.mod.common.pokemon.Nature;
import com.cobblemon.mod.common.pokemon.Pokemon;
import com.cobblemon.mod.common.pokemon.Species;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.regex.Pattern;

import net.minecraft.class_2561;
import net.minecraft.class_5250;

public class PokemonProperties {
    public static final Companion Companion = new Companion();

    private static final Random RANDOM = new Random();

    private String originalString = "";
    private String species;
    private Integer level;
    private Boolean shiny;
    private class_5250 nickname;
    private Gender gender;
    private String nature;
    private final Set<String> aspects = new LinkedHashSet<>();
    private final Map<Stats, Integer> evs = new EnumMap<>(Stats.class);

    /** The lower-case species name, such as "pikachu", or null when no known species was named. */
    public String getSpecies() {
        return species;
    }

    /** A new Pokémon as given; anything not given is rolled as for a wild one (level 1 when no level is given). */
    public Pokemon create() {
        Species found = species != null ? PokemonSpecies.INSTANCE.getByName(species) : null;
        if (found == null) {
            throw new IllegalArgumentException("No known species in Pokémon properties \"" + originalString + "\"");
        }
        Pokemon pokemon = new Pokemon();
        pokemon.setSpecies(found);
        pokemon.setLevel(level != null ? level : 1);
        pokemon.setShiny(shiny != null && shiny);
        pokemon.setNickname(nickname);
        for (Stats stat : Stats.values()) {
            pokemon.getIvs().set(stat, RANDOM.nextInt(32));
            pokemon.getEvs().set(stat, evs.getOrDefault(stat, 0));
        }
        Nature given = nature != null ? Natures.INSTANCE.getNature(nature) : null;
        pokemon.setNature(given != null ? given : Natures.INSTANCE.getRandomNature());
        List<String> abilities = found.getAbilities();
        pokemon.setAbility(new Ability(abilities.get(RANDOM.nextInt(abilities.size()))));
        if (found.getMaleRatio() < 0) {
            pokemon.setGender(Gender.GENDERLESS);
        } else if (gender != null && gender != Gender.GENDERLESS) {
            pokemon.setGender(gender);
        } else {
            pokemon.setGender(RANDOM.nextFloat() < found.getMaleRatio() ? Gender.MALE : Gender.FEMALE);
        }
        pokemon.setAspects(aspects);
        return pokemon;
    }

    public static final class Companion {
        private Companion() {
        }

        /**
         * Reads words split by the delimiter: the first bare word naming a species is the species, a bare
         * "shiny" makes it shiny, and key/value pairs set level, shiny, nickname, aspect, gender, nature and
         * EVs (hp_ev, attack_ev, defence_ev, special_attack_ev, special_defence_ev, speed_ev).
         * Unknown words and bad values are skipped.
         */
        public PokemonProperties parse(String text, String delimiter, String assigner) {
            PokemonProperties props = new PokemonProperties();
            props.originalString = text;
            for (String word : text.trim().split(Pattern.quote(delimiter))) {
                if (word.isEmpty()) {
                    continue;
                }
                int at = word.indexOf(assigner);
                if (at < 0) {
                    String bare = word.toLowerCase(Locale.ROOT);
                    if (bare.equals("shiny")) {
                        props.shiny = true;
                    } else if (props.species == null && PokemonSpecies.INSTANCE.getByName(bare) != null) {
                        props.species = bare;
                    }
                    continue;
                }
                String key = word.substring(0, at).toLowerCase(Locale.ROOT);
                String value = word.substring(at + assigner.length());
                switch (key) {
                    case "species" -> {
                        String name = value.toLowerCase(Locale.ROOT);
                        props.species = PokemonSpecies.INSTANCE.getByName(name) != null ? name : null;
                    }
                    case "level", "lvl", "l" -> {
                        try {
                            props.level = Integer.parseInt(value);
                        } catch (NumberFormatException e) {
                            // not a level; skipped
                        }
                    }
                    case "shiny" -> props.shiny = value.equalsIgnoreCase("true") || value.equalsIgnoreCase("yes");
                    case "nickname", "nick" -> props.nickname = class_2561.method_43470(value);
                    case "aspect", "aspects" -> {
                        for (String aspect : value.split(",")) {
                            if (!aspect.isBlank()) {
                                props.aspects.add(aspect.trim().toLowerCase(Locale.ROOT));
                            }
                        }
                    }
                    case "gender" -> {
                        try {
                            props.gender = Gender.valueOf(value.toUpperCase(Locale.ROOT));
                        } catch (IllegalArgumentException e) {
                            // not a gender; skipped
                        }
                    }
                    case "nature" -> props.nature = value;
                    // Other keys, such as ability or friendship, are skipped in this stub, while
                    // Cobblemon's own parser applies them.
                    default -> {
                        for (Stats stat : Stats.values()) {
                            if (key.equals(stat.name().toLowerCase(Locale.ROOT) + "_ev") && value.matches("\\d{1,3}")) {
                                props.evs.put(stat, Integer.parseInt(value));
                            }
                        }
                    }
                }
            }
            return props;
        }
    }
}
